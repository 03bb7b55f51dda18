/*
 * Serializable holder for a paging task: a name, an id and a list of Question_Paging entries. The
 * no-argument constructor starts with an empty list. The other constructor and the setter keep the
 * caller's list object, so changes made to that list show through the getter.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//它的作用是实现类的序列化,它的serialVersionUID用来表明类的不同的版本间的兼容性
public class Task_paging implements Serializable{

	private static final long serialVersionUID = 2L;
	private String name_paging;//任务名
	private String id_paging;
	private List<Question_Paging> question_pagings = new ArrayList<Question_Paging>();

	public Task_paging(){
		this.question_pagings = new ArrayList<Question_Paging>();
	}
	
	/**
	 * The second argument is stored as id_paging. A null list is kept as is, and the getter then
	 * returns null.
	 */
	public Task_paging(String name_paging,String id_pinlei,List<Question_Paging> question_pagings) {
		this.name_paging = name_paging;
		this.id_paging = id_pinlei;
		this.question_pagings = question_pagings;
	}


	public String getName_paging() {
		return name_paging;
	}

	public void setName_paging(String name_paging) {
		this.name_paging = name_paging;
	}

	public String getId_paging() {
		return id_paging;
	}
	
	public void setId_paging(String id_paging) {
		this.id_paging = id_paging;
	}
	
	public List<Question_Paging> getQuestion_pagings() {
		return question_pagings;
	}

	public void setQuestion_pagings(List<Question_Paging> question_pagings) {
		this.question_pagings = question_pagings;
	}
	
}
