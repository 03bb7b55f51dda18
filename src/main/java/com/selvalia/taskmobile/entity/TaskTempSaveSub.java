package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Cached sub-task reply of one task (afinal table): taskData is the raw GOT_SUBTASK_NODISTANCE reply.
 */
@Table(name = "TaskTempSaveSub")
public class TaskTempSaveSub {
	/**
	 * Row key for afinal. It has no accessors here, so only the library reads or sets it. uid and
	 * taskId name whose reply taskData holds.
	 */
	private int id;
	private String uid;
	private String taskId;
	private String taskData;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskData() {
		return taskData;
	}

	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}
}
