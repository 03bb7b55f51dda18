package com.selvalia.taskmobile.entity;

/**
 * Reply of SETTING_PASSWORD (Gson).
 */
public class ModifyPasswordRetData {
	/**
	 * Null when the reply has no retStatus.
	 */
	private RetStatus retStatus;

	public RetStatus getRetStatus() {
		return retStatus;
	}
}
