package com.selvalia.taskmobile.entity;

/**
 * Status part of every server reply (Gson): retCode "100" means success, errMsg the server text.
 */
public class RetStatus {
	/**
	 * Compared as text, so "100" matches only the string "100".
	 */
	private String retCode;
	private String errMsg;

	public String getRetCode() {
		return retCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
