/*
 * Plain afinal row that keeps a category reply as raw text in questionData, tied to a subjectId
 * string; the text is stored as received, and the int id has no accessors here.
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Cached GET_PINLEIQUESTIONNEW reply of a subject (afinal table).
 */
@Table(name = "QuestionsPinleiToDB")
public class QuestionsPinleiToDB {
	private int id;
	private String subjectId;
	private String questionData;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getQuestionData() {
		return questionData;
	}

	public void setQuestionData(String questionData) {
		this.questionData = questionData;
	}
}
