package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * Reply of GOLD_SORT_TASK, GOT_SUBTASK and GOT_SUBTASK_NODISTANCE (Gson): retData.task is the task list.
 */
public class SelectTaskRetData {
	private RetStatus retStatus;
	private RetData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public RetData getRetData() {
		return retData;
	}

	public static class RetData {
		/**
		 * Null, not an empty list, when the reply has no task key.
		 */
		private ArrayList<SelectTask> task;

		public ArrayList<SelectTask> getTask() {
			return task;
		}
	}
}
