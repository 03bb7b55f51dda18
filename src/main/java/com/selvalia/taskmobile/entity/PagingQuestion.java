package com.selvalia.taskmobile.entity;

import android.content.Context;

import com.selvalia.taskmobile.R;

/**
 * Builds the page of a paging question (type 9): the title and the area fenyeLayoutPinlei, which
 * QuestionActivity fills with the questions of the paging data.
 */
public class PagingQuestion extends PinleiQuestion {

	/**
	 * Built like a category page, so pagingtask must also contain a TextView with id taskTitle.
	 */
	public PagingQuestion(Question question, Context context) {
		// pagingtask.xml 分页; tag 21 marks the paging type.
		super(question, context, R.layout.pagingtask, 21);
	}
}
