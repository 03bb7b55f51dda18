package com.selvalia.taskmobile.entity;

import android.view.View;

/**
 * A question page: builds the view shown for one question.
 */
public interface QuestionInterface {
	/**
	 * Both implementations build a new view on each call, so callers keep the one they show.
	 */
	View getView();
}
