/*
 * Collects what is sent for one run of a questionnaire: task and sub-task ids, user, times,
 * location and reward strings, two counters, and the list of per-question answers. Callers fill it
 * through setters and add SaveQuestionAnswer items to the list returned by getAnswers. Several
 * fields have only a setter here, so their values leave the object only when it is serialized.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All answers of one run of a questionnaire: posted to the server as JSON (Gson, field names are the
 * keys) and written to local files with ObjectOutputStream, hence the fixed serialVersionUID.
 */
public class AllSaveQuestionAnswer implements Serializable {
	/**
	 * Must stay fixed: once it changes, files written with the old value can no longer be read by
	 * ObjectInputStream.
	 */
	private static final long serialVersionUID = 1L;

	private String responseId;
	private String title;
	private String title_son;
	private String time;
	/**
	 * Field names are the JSON keys, so uId, GPS, title_son and owner_id must keep their exact
	 * spelling and case.
	 */
	private String uId;
	private String addressStatus;
	private String range;
	private String workRange;
	private String executeNum;
	private String upStatus;
	private String GPS;
	private String taskId;
	private String subTaskId;
	private String reward;
	private String position;
	private String phone;
	private String startTime;
	private String currentStartTime;
	private String owner_id;
	private String mark;
	private String endTime;
	/**
	 * unUploadMediaNum and questionNO are ints and read 0 when never set, while every other scalar
	 * field is a String that stays null.
	 */
	private int unUploadMediaNum;
	private int questionNO;
	/**
	 * Created non-null and never replaced in this class; getAnswers returns this same list, so
	 * answers that callers add go straight into what is posted and saved.
	 */
	private ArrayList<SaveQuestionAnswer> answers = new ArrayList<SaveQuestionAnswer>();

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_son() {
		return title_son;
	}

	public void setTitle_son(String title_son) {
		this.title_son = title_son;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getAddressStatus() {
		return addressStatus;
	}

	public void setAddressStatus(String addressStatus) {
		this.addressStatus = addressStatus;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setWorkRange(String workRange) {
		this.workRange = workRange;
	}

	public void setExecuteNum(String executeNum) {
		this.executeNum = executeNum;
	}

	public String getUpStatus() {
		return upStatus;
	}

	public void setUpStatus(String upStatus) {
		this.upStatus = upStatus;
	}

	public void setGPS(String GPS) {
		this.GPS = GPS;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCurrentStartTime() {
		return currentStartTime;
	}

	public void setCurrentStartTime(String currentStartTime) {
		this.currentStartTime = currentStartTime;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getUnUploadMediaNum() {
		return unUploadMediaNum;
	}

	public void setUnUploadMediaNum(int unUploadMediaNum) {
		this.unUploadMediaNum = unUploadMediaNum;
	}

	public int getQuestionNO() {
		return questionNO;
	}

	public void setQuestionNO(int questionNO) {
		this.questionNO = questionNO;
	}

	public ArrayList<SaveQuestionAnswer> getAnswers() {
		return answers;
	}
}
