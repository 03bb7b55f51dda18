package com.selvalia.taskmobile.entity;

/**
 * Reply of DELETE_TASK_APPLY (Gson).
 */
public class DeleteApplyRetData {
	/**
	 * Null when the reply has no retStatus; Gson leaves missing keys null.
	 */
	private RetStatus retStatus;

	public RetStatus getRetStatus() {
		return retStatus;
	}
}
