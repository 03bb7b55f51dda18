package com.selvalia.taskmobile.entity;

/**
 * Reply of QUESTIONS_GPS_TASK (Gson); retCode "101" refuses the task. The code is read from the top
 * level, or from the usual retStatus envelope when the top level has none.
 */
public class MessageBean {
	private String retCode;
	private String errMsg;
	private RetStatus retStatus;

	public String getRetCode() {
		// A top-level retCode wins over the envelope's. A reply with only
		// {retStatus:{retCode:"100"}} yields "100"; the result is null only when both are missing.
		return retCode == null && retStatus != null ? retStatus.getRetCode() : retCode;
	}

	public String getErrMsg() {
		return errMsg == null && retStatus != null ? retStatus.getErrMsg() : errMsg;
	}
}
