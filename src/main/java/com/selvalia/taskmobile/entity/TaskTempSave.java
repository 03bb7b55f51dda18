package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Cached task list (afinal table): taskData is the raw GOLD_SORT_TASK reply of user uid.
 */
@Table(name = "TaskTempSave")
public class TaskTempSave {
	private int id;
	private String uid;
	/**
	 * The raw reply text, so a change in its format only shows when it is parsed.
	 */
	private String taskData;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTaskData() {
		return taskData;
	}

	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}
}
