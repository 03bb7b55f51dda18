/*
 * Serializable holder for a pinlei task: a name, an id and a list of Question_Pinlei entries. The
 * no-argument constructor starts with an empty list. The other constructor and the setter keep the
 * caller's list object, so changes made to that list show through the getter.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//它的作用是实现类的序列化,它的serialVersionUID用来表明类的不同的版本间的兼容性
public class Task_pinlei implements Serializable{

	private static final long serialVersionUID = 2L;
	private String name_pinlei;//任务名
	private String id_pinlei;
	private List<Question_Pinlei> question_pinleis = new ArrayList<Question_Pinlei>();

	public Task_pinlei(){
		this.question_pinleis = new ArrayList<Question_Pinlei>();
	}
	
	/**
	 * All three arguments are stored as given. A null list is kept, and the getter then returns
	 * null.
	 */
	public Task_pinlei(String name_pinlei,String id_pinlei,List<Question_Pinlei> question_pinleis) {
		this.name_pinlei = name_pinlei;
		this.id_pinlei = id_pinlei;
		this.question_pinleis = question_pinleis;
	}


	public String getName_pinlei() {
		return name_pinlei;
	}

	public void setName_pinlei(String name_pinlei) {
		this.name_pinlei = name_pinlei;
	}

	public String getId_pinlei() {
		return id_pinlei;
	}
	
	public void setId_pinlei(String id_pinlei) {
		this.id_pinlei = id_pinlei;
	}
	
	public List<Question_Pinlei> getQuestion_pinleis() {
		return question_pinleis;
	}

	public void setQuestion_pinleis(List<Question_Pinlei> question_pinleis) {
		this.question_pinleis = question_pinleis;
	}
	
}
