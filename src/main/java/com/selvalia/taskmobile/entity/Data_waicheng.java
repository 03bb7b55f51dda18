/*
 * Plain afinal row that pairs a taskId string with updateTimeLast, the last update time seen,
 * which is also kept as a string; the int id has no accessors in this class.
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Last questionnaire update time seen for a task (afinal table).
 */
@Table(name = "Data_waicheng")
public class Data_waicheng {
	private int id;
	private String taskId;
	private String updateTimeLast;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUpdateTimeLast() {
		return updateTimeLast;
	}

	public void setUpdateTimeLast(String updateTimeLast) {
		this.updateTimeLast = updateTimeLast;
	}
}
