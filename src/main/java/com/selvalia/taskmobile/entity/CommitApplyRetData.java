package com.selvalia.taskmobile.entity;

/**
 * Reply of SAVE_TASK_APPLY (Gson); retData.message is shown to the user.
 */
public class CommitApplyRetData {
	private RetStatus retStatus;
	private RetDataMessage retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetDataMessage getRetData() {
		return retData;
	}
}
