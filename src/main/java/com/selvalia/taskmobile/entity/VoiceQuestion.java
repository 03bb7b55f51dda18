/*
 * Builds the view for a voice question from a Question: it inflates the layout, sets the title,
 * and shows the required marker only when the must-answer flag is "1". The view is then tagged 17.
 * getView reads both context and question, so the two-argument constructor must be used.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class VoiceQuestion implements QuestionInterface {
	private Context context;
	private Question question;
	public VoiceQuestion(){
		
	}
	
	public VoiceQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		//voicetask.xml 音频说明
		View view = LayoutInflater.from(context).inflate(R.layout.voicetask, null);
		TextView voiceTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		voiceTaskTitle.setText(question.getTitle());
		// Only "1" shows the marker; a missing flag shows none.
		if("1".equals(question.getMustAnswer())){
			iv_answer.setVisibility(View.VISIBLE);
		}
		// Tag 17 marks a voice item, the same tag the pinlei variant sets.
		view.setTag(17);
		return view;
	}


}
