package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * Builds the page of a paging question (type 9): the title and the area fenyeLayoutPinlei, which
 * QuestionActivity fills with the questions of the paging data.
 */
public class PagingQuestion implements QuestionInterface {
	private Context context;
	private Question question;

	public PagingQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		//pagingtask.xml 分页
		View view = LayoutInflater.from(context).inflate(R.layout.pagingtask, null);
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		taskTitle.setText(question.getTitle());
		// Tag 21 marks the paging type.
		view.setTag(21);
		return view;
	}
}
