/*
 * Read-only holder that Gson fills from one task object of a reply: every field is a String with a
 * getter and no setter. A key missing from the JSON leaves its field null, and number-like values
 * such as reward, count or length arrive as text for callers to parse.
 */
package com.selvalia.taskmobile.entity;

/**
 * A task of the user (SELECT_USER_TASE) or of the map (GOT_MAP_INFO), Gson. status "0" is under review, "1"
 * reviewed.
 */
public class MyTask {
	private String taskId;
	private String subTaskId;
	private String taskName;
	/**
	 * Compared as text: only "0" and "1" carry the meanings given above; null or any other value
	 * matches neither.
	 */
	private String status;
	private String reward;
	private String range;
	private String workRange;
	private String executeNum;
	private String addressStatus;
	private String endTime;
	private String finishedTime;
	private String applyed;
	private String bcredit;
	private String bphone;
	private String count;
	private String cycle;
	/**
	 * Field names are the JSON keys, so DIY, owner_id and rangeV2 must keep this exact spelling
	 * and case.
	 */
	private String DIY;
	private String length;
	private String mark;
	private String owner_id;
	private String rangeV2;

	public String getTaskId() {
		return taskId;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getStatus() {
		return status;
	}

	public String getReward() {
		return reward;
	}

	public String getRange() {
		return range;
	}

	public String getWorkRange() {
		return workRange;
	}

	public String getExecuteNum() {
		return executeNum;
	}

	public String getAddressStatus() {
		return addressStatus;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFinishedTime() {
		return finishedTime;
	}

	public String getApplyed() {
		return applyed;
	}

	public String getBcredit() {
		return bcredit;
	}

	public String getBphone() {
		return bphone;
	}

	public String getCount() {
		return count;
	}

	public String getCycle() {
		return cycle;
	}

	public String getDIY() {
		return DIY;
	}

	public String getLength() {
		return length;
	}

	public String getMark() {
		return mark;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public String getRangeV2() {
		return rangeV2;
	}
}
