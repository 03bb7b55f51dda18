/*
 * Builds the two-code question view for a Question_Pinlei in the same way as TwoCodeQuestion: same
 * layout, title, required marker only when the must-answer flag is "1", and tag 16. getView reads
 * both context and question_pinlei, so the two-argument constructor has to be used.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TwoCodeQuestion_pinlei implements QuestionInterface {
	private Context context;
	private Question_Pinlei question_pinlei;

	public TwoCodeQuestion_pinlei() {

	}

	public TwoCodeQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.twocodetask,null);
		TextView twoCodeTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		// Only "1" shows the marker; a missing flag shows none.
		if("1".equals(question_pinlei.getMustAnswer())){
			iv_answer.setVisibility(View.VISIBLE);
		}
		twoCodeTaskTitle.setText(question_pinlei.getTitle());
		// Sharing tag 16 with the Question-based variant lets callers treat both the same way.
		view.setTag(16);
		return view;
	}

}
