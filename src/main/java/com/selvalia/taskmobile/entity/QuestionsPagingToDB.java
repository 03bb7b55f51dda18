/*
 * Plain afinal row that keeps a paging reply as unparsed text in questionData, tied to a subjectId
 * string, so callers must parse it again when they read it; id has no accessors.
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Cached GET_PAGING_QUESTION reply of a subject (afinal table).
 */
@Table(name = "QuestionsPagingToDB")
public class QuestionsPagingToDB {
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
