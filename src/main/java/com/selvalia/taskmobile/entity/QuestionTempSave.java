/*
 * Row class for the afinal database library, mapped to the QuestionTempSave table, that keeps a
 * question's data as one string together with uid, taskId and mytype.
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 *
 * @description 问题临时存储类
 *
 */
@Table(name = "QuestionTempSave")
public class QuestionTempSave {
	private int id;
	private String uid;
	private String mytype;
	public String getMytype() {
		return mytype;
	}
	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
	//问题信息
	private String questionData;

	//任务ID
	private String taskId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getQuestionData() {
		return questionData;
	}
	public void setQuestionData(String questionData) {
		this.questionData = questionData;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}


}
