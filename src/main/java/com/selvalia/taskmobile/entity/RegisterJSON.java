/*
 * Holds the two parts named above; retData is typed RetDataMessage, and either part is null when
 * its key is missing.
 */
package com.selvalia.taskmobile.entity;

/**
 * Common server reply (Gson): {retStatus:{retCode,errMsg}, retData:{...}}.
 */
public class RegisterJSON {
	private RetStatus retStatus;
	private RetDataMessage retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetDataMessage getRetData() {
		return retData;
	}
}
