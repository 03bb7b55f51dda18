package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply listing finished tasks (Gson).
 */
public class FinishedTask {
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
