/*
 * Mutable record for one picture: its name, the id and type of the question it belongs to, a free
 * string, and two long timing values. The no-argument constructor leaves every field null or 0.
 * The three-argument one fills only the name, question id and question type.
 */
package com.selvalia.taskmobile.entity;

public class UpLoadPicture {
	private String picName;
	private String questionId;
	private String questionType;
	private String string;
	/**
	 * startTime and useTime stay 0 until their setters are called. This class does not set them
	 * itself.
	 */
	private long startTime;
	private long useTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * The third argument qtype is stored as questionType.
	 */
	public UpLoadPicture(String picName, String questionId, String qtype) {
		this.picName = picName;
		this.questionId = questionId;
		this.questionType = qtype;
	}
	
	public UpLoadPicture() {

	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public long getUseTime() {
		return useTime;
	}

	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	
}
