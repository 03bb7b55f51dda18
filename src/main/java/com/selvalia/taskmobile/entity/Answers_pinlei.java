/*
 * Row of a local afinal table for answers inside category and paging questions. Each field has a
 * getter and a setter except id, and every value is a String except the int id and position. Flags
 * are stored and compared as text, so a column that was never written reads back as null, not as
 * "-1" or "1".
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Answer of one question of a category item or paging block (afinal table). answer "-1" means none;
 * mustAnswer "1" marks a required question.
 */
@Table(name = "Answers_pinlei")
public class Answers_pinlei {
	private int id;
	private String qid;
	private String type;
	private String answer;
	private String otherAnswer;
	private String image;
	private String imgGps;
	private String imgTime;
	private String idGlo;
	private String pinleiId;
	private String pinleixiangId;
	/**
	 * Only the text "1" marks a required question; null or any other value counts as optional.
	 */
	private String mustAnswer;
	/**
	 * position is an int, so a row that never set it reads 0, not null.
	 */
	private int position;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getOtherAnswer() {
		return otherAnswer;
	}

	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getIdGlo() {
		return idGlo;
	}

	public void setIdGlo(String idGlo) {
		this.idGlo = idGlo;
	}

	public String getPinleiId() {
		return pinleiId;
	}

	public void setPinleiId(String pinleiId) {
		this.pinleiId = pinleiId;
	}

	public String getPinleixiangId() {
		return pinleixiangId;
	}

	public void setPinleixiangId(String pinleixiangId) {
		this.pinleixiangId = pinleixiangId;
	}

	public String getMustAnswer() {
		return mustAnswer;
	}

	public void setMustAnswer(String mustAnswer) {
		this.mustAnswer = mustAnswer;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
