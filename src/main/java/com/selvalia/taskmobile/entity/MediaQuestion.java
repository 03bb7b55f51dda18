/*
 * Builds the display row for a media question: it inflates the mediatask layout, sets the title,
 * shows the required-answer marker when mustAnswer is "1", and tags the view with 18. getView
 * depends on the two-argument constructor, because the no-argument one leaves context and question
 * null.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class MediaQuestion implements QuestionInterface {

	private Context context;
	private Question question;

	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.mediatask,
				null);
		TextView mediaTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		if ("1".equals(question.getMustAnswer())) {
			iv_answer.setVisibility(View.VISIBLE);
		}
		mediaTaskTitle.setText(question.getTitle());
		view.setTag(18);
		return view;
	}

	public MediaQuestion() {

	}

	public MediaQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

}
