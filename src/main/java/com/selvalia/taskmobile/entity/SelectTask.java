/*
 * Read-only task record that Gson fills from one element of retData.task and that is passed
 * between screens as an Intent extra. Every field is a String with only a getter; a key absent
 * from the reply leaves its field null, and number-like values such as reward, count or pcount
 * come as text.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * One task of the GOLD_SORT_TASK / GOT_SUBTASK replies (Gson). It is put into an Intent as an extra, so it is
 * Serializable.
 */
public class SelectTask implements Serializable {
	/**
	 * Fixed so a serialized extra still matches the class when it is read back; a mismatch makes
	 * deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String subTaskId;
	private String taskName;
	private String reward;
	/**
	 * sub_reward is a separate field from reward; both come straight from the reply without
	 * conversion.
	 */
	private String sub_reward;
	private String addressStatus;
	private String responseflag;
	private String bcredit;
	private String bphone;
	private String count;
	private String cycle;
	private String mark;
	private String owner_id;
	private String rangeV2;
	private String DIY;
	private String iconType;
	private String interest;
	private String pcount;
	private String length;
	private String realAddress;
	private String classification;
	private String addressSetting;
	private String executeNum;
	/**
	 * Field names are the JSON keys, so prewiew, sub_reward, owner_id and DIY must keep this exact
	 * spelling and case.
	 */
	private String prewiew;
	private String range;
	private String workRange;

	public String getTaskId() {
		return taskId;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getReward() {
		return reward;
	}

	public String getSub_reward() {
		return sub_reward;
	}

	public String getAddressStatus() {
		return addressStatus;
	}

	public String getResponseflag() {
		return responseflag;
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

	public String getMark() {
		return mark;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public String getRangeV2() {
		return rangeV2;
	}

	public String getDIY() {
		return DIY;
	}

	public String getIconType() {
		return iconType;
	}

	public String getInterest() {
		return interest;
	}

	public String getPcount() {
		return pcount;
	}

	public String getLength() {
		return length;
	}

	public String getRealAddress() {
		return realAddress;
	}

	public String getClassification() {
		return classification;
	}

	public String getAddressSetting() {
		return addressSetting;
	}

	public String getExecuteNum() {
		return executeNum;
	}

	public String getPrewiew() {
		return prewiew;
	}

	public String getRange() {
		return range;
	}

	public String getWorkRange() {
		return workRange;
	}
}
