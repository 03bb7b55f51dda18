/*
 * Gson target for the task list reply: retStatus holds the result code and retData.task holds the
 * tasks; either is null when its key is absent.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply of SELECT_USER_TASE (Gson): the user's tasks.
 */
public class MyTaskRetData {
	private RetStatus retStatus;
	private RetData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetData getRetData() {
		return retData;
	}

	public static class RetData {
		private List<MyTask> task;

		public List<MyTask> getTask() {
			return task;
		}
	}
}
