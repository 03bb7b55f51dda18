/*
 * Gives a Question_Pinlei the same fill-in view as an ordinary question by passing its multi-line,
 * title, numeric-input and required fields to CompletionQuestion.view.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.View;

/**
 * Same fill-in view as CompletionQuestion, built from a Question_Pinlei.
 */
public class CompletionQuestion_pinlei implements QuestionInterface {
	private Context context;
	private Question_Pinlei question_pinlei;

	public CompletionQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}

	@Override
	public View getView() {
		// Each call inflates a new view with its own text watcher.
		return CompletionQuestion.view(context, question_pinlei.getMultiText(), question_pinlei.getTitle(),
				question_pinlei.getInputNum(), question_pinlei.getMustAnswer());
	}
}
