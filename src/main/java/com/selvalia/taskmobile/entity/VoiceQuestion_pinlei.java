/*
 * Builds the voice question view for a Question_Pinlei in the same way as VoiceQuestion: same
 * layout, title text, and required marker only when the must-answer flag is "1". The view is then
 * tagged 17. getView reads both context and question_pinlei, so the object needs the two-argument
 * constructor.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class VoiceQuestion_pinlei implements QuestionInterface {
	private Context context;
	private Question_Pinlei question_pinlei;
	public VoiceQuestion_pinlei(){
		
	}
	
	public VoiceQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		//voicetask.xml 音频说明
		View view = LayoutInflater.from(context).inflate(R.layout.voicetask, null);
		TextView voiceTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		voiceTaskTitle.setText(question_pinlei.getTitle());
		// Only "1" shows the marker; a missing flag shows none.
		if("1".equals(question_pinlei.getMustAnswer())){
			iv_answer.setVisibility(View.VISIBLE);
		}
		// Sharing tag 17 with VoiceQuestion lets callers handle both variants as voice items.
		view.setTag(17);
		return view;
	}


}
