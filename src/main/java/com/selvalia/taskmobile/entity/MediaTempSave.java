package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Where a media file of an answer was saved (afinal table), looked up by fileName at upload.
 */
@Table(name = "MediaTempSave")
public class MediaTempSave {
	/**
	 * There are no accessors; afinal takes a field named id as the table key.
	 */
	private int id;
	private String taskId;
	private String questionId;
	private String filePath;
	/**
	 * Nothing here keeps fileName unique, so a lookup by name may match several rows.
	 */
	private String fileName;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
