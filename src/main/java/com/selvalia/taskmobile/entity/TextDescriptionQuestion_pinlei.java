/*
 * Builds the read-only text-description view for a Question_Pinlei: it inflates the shared layout,
 * sets the title text and tags the view 19, like the Question-based variant. getView reads both
 * context and question_pinlei, so it needs the two-argument constructor to avoid failing on null.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TextDescriptionQuestion_pinlei implements QuestionInterface{
	private Context context;
	private Question_Pinlei question_pinlei;
	public TextDescriptionQuestion_pinlei(){
		
	}
	
	public TextDescriptionQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		//textdescriptiontask.xml 文本说明
		View view = LayoutInflater.from(context).inflate(R.layout.textdescriptiontask, null);
		TextView textDescriptionTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		textDescriptionTaskTitle.setText(question_pinlei.getTitle());
		// The tag matches the one TextDescriptionQuestion uses, so both variants are read as the
		// same kind.
		view.setTag(19);
		return view;
	}
}
