/*
 * Produces the same media row as MediaQuestion, but reads the title and mustAnswer flag from a
 * Question_Pinlei: the mediatask layout is inflated, the marker image is shown when mustAnswer
 * equals "1", and the view is tagged 18. getView depends on the two-argument constructor having
 * set the context and question; the empty constructor leaves both null.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class MediaQuestion_pinlei implements QuestionInterface {

	private Context context;
	private Question_Pinlei question_pinlei;

	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.mediatask,
				null);
		TextView mediaTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		if ("1".equals(question_pinlei.getMustAnswer())) {
			iv_answer.setVisibility(View.VISIBLE);
		}
		mediaTaskTitle.setText(question_pinlei.getTitle());
		view.setTag(18);
		return view;
	}

	public MediaQuestion_pinlei() {

	}

	public MediaQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}

}
