/*
 * Builds the view for a two-code question from a Question: it inflates the layout, sets the title,
 * and shows the required marker only when the must-answer flag is "1". The view is then tagged 16.
 * getView reads both fields, so it needs the two-argument constructor.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TwoCodeQuestion implements QuestionInterface {
	private Context context;
	private Question question;

	public TwoCodeQuestion() {

	}

	public TwoCodeQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.twocodetask,
				null);
		TextView twoCodeTaskTitle = (TextView) view
				.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
		
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		// Only "1" shows the marker; a missing flag shows none.
		if("1".equals(question.getMustAnswer())){
			iv_answer.setVisibility(View.VISIBLE);
		}
		twoCodeTaskTitle.setText(question.getTitle());
		// Tag 16 marks this question kind. The pinlei variant uses the same tag.
		view.setTag(16);
		return view;
	}

}
