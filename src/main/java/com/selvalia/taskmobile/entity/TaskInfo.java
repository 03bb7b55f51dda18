package com.selvalia.taskmobile.entity;

/**
 * The task the user is working on, shared by the screens of the process.
 */
public class TaskInfo {
	private static TaskInfo instance;
	/**
	 * Null until set; the value lives as long as the process.
	 */
	private String taskId;

	/**
	 * Synchronized so two threads calling first still share one instance.
	 */
	public static synchronized TaskInfo getUniqueInstance() {
		if (instance == null) {
			instance = new TaskInfo();
		}
		return instance;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
