/*
 * Builds the read-only view for a text-description question: it inflates the layout, puts the
 * question's title into the title view and tags the view 19. getView reads both context and
 * question, so it needs the two-argument constructor.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TextDescriptionQuestion implements QuestionInterface{
	private Context context;
	private Question question;
	public TextDescriptionQuestion(){
		
	}
	
	public TextDescriptionQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		//textdescriptiontask.xml 文本说明
		View view = LayoutInflater.from(context).inflate(R.layout.textdescriptiontask, null);
		TextView textDescriptionTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		textDescriptionTaskTitle.setText(question.getTitle());
		// Tag 19 tells callers this is a description item, the same tag the pinlei variant uses.
		view.setTag(19);
		return view;
	}
}
