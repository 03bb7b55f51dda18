package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * Log of the pictures uploaded for one answer sheet, sent as JSON (Gson) to the crash-info address.
 */
public class UpLoadPictureLog {
	private String phone;
	private String taskId;
	private String subTaskId;
	private String title;
	/**
	 * Starts empty and is never null. Callers fill it through getUpLoadPictures(), and a log with
	 * no pictures still serializes as an empty array.
	 */
	private ArrayList<UpLoadPicture> upLoadPictures = new ArrayList<UpLoadPicture>();

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<UpLoadPicture> getUpLoadPictures() {
		return upLoadPictures;
	}
}
