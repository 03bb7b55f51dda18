/*
 * One question's answer, used both for the JSON post and for the serialized file; callers fill it
 * through setters and read it through getters, and every value is a String.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * Answer of one question, posted with AllSaveQuestionAnswer (Gson) and kept in its serialized file.
 * image holds ";"-separated picture names; type "5" is audio, "6" video.
 */
public class SaveQuestionAnswer implements Serializable {
	/**
	 * Kept fixed so serialized answer files stay readable; changing it makes them fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The field name is the JSON key qId; its accessors keep the lowercase q.
	 */
	private String qId;
	private String answer;
	private String image;
	private String otherAnswer;
	private String type;
	private String imgGps;
	private String imgTime;

	public String getqId() {
		return qId;
	}

	public void setqId(String qId) {
		this.qId = qId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOtherAnswer() {
		return otherAnswer;
	}

	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImgGps() {
		return imgGps;
	}

	public void setImgGps(String imgGps) {
		this.imgGps = imgGps;
	}

	public String getImgTime() {
		return imgTime;
	}

	public void setImgTime(String imgTime) {
		this.imgTime = imgTime;
	}
}
