/*
 * Implements QuestionInterface for a single Question, keeping that question and the Context passed
 * to its constructor in fields.
 */
package com.selvalia.taskmobile.module;

import android.content.Context;
import android.view.View;

import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionInterface;

public class testOtherActivity implements QuestionInterface {

	private Context context;
	private Question question;
	
	@Override
	public View getView() {
		return null;
	}

	public testOtherActivity(Question question, Context context) {
		this.context = context;
		this.question = question;
	}

}
