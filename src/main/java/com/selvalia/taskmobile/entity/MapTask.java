package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply of GOT_MAP_INFO (Gson): the tasks near a position.
 */
public class MapTask {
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
