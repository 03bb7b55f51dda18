/*
 * Builds the image-upload question view for a Question_Pinlei with the same steps as
 * UploadImageQuestion. It sets the title, and the content box becomes digits-only when inputNum is
 * "1" and visible only when explainMedia is "1". The required marker shows when mustAnswer is "1",
 * and the view is tagged 15. getView reads both fields, so it needs the two-argument constructor.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class UploadImageQuestion_pinlei implements QuestionInterface {
	private Context context;
	private Question_Pinlei question_pinlei;
	public UploadImageQuestion_pinlei(){
		
	}
	
	
	public UploadImageQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		//endtask.xml 上传图片
		View view = LayoutInflater.from(context).inflate(R.layout.endtask, null);
		TextView endTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
		endTaskTitle.setText(question_pinlei.getTitle());
		EditText endTaskContent = (EditText) view.findViewById(R.id.endTaskContent);
		// The null check means a missing inputNum keeps the box's input type as the layout defines
		// it.
		if(question_pinlei.getInputNum() != null && question_pinlei.getInputNum().equals("1")){
			endTaskContent.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// If explainMedia is null or any value other than "1", the box keeps its layout
		// visibility. Input type and visibility are set independently.
		if(question_pinlei.getExplainMedia() != null && question_pinlei.getExplainMedia().equals("1")){
			endTaskContent.setVisibility(View.VISIBLE);
		}
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		// Like the other flags in this method, a missing must-answer flag is read as not "1".
		if("1".equals(question_pinlei.getMustAnswer())){
			iv_answer.setVisibility(View.VISIBLE);
		}
		
		// Tag 15 is shared with UploadImageQuestion, so both variants are read as image-upload
		// items.
		view.setTag(15);
		return view;
	}
}
