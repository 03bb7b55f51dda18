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
	/**
	 * Fixed per instance; subclasses pick layout and tag through the package-private constructor.
	 */
	private final int layout;
	private final int tag;

	public PinleiQuestion(Question question, Context context) {
		// Tag 20 marks the category type.
		this(question, context, R.layout.pinleitask, 20);
	}

	/** The page of another type built the same way: its layout, and the tag that marks the type. */
	PinleiQuestion(Question question, Context context, int layout, int tag) {
		this.question = question;
		this.context = context;
		this.layout = layout;
		this.tag = tag;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		// With a null root the layout's own top-level layout params are dropped.
		View view = LayoutInflater.from(context).inflate(layout, null);
		// Every layout passed in must hold a taskTitle TextView, or findViewById returns null
		// here.
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		taskTitle.setText(question.getTitle());
		// The tag marks the page type: 20 for category, 21 for paging.
		view.setTag(tag);
		return view;
	}
}
