package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * Builds the page of a category question (type 8): the title, the item list sort_listview and the
 * area dongtailayout, which QuestionActivity fills from the category data.
 */
public class PinleiQuestion implements QuestionInterface {
	private Context context;
	private Question question;

	public PinleiQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		//pinleitask.xml 品类
		View view = LayoutInflater.from(context).inflate(R.layout.pinleitask, null);
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		taskTitle.setText(question.getTitle());
		// Tag 20 marks the category type.
		view.setTag(20);
		return view;
	}
}
