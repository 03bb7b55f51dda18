package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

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

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		boolean multiLine = "1".equals(question_pinlei.getMultiText());
		//secondtask.xml 单行输入 / thirdtask.xml 多行输入
		View view = LayoutInflater.from(context).inflate(multiLine ? R.layout.thirdtask : R.layout.secondtask, null);
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		taskTitle.setText(question_pinlei.getTitle());
		EditText edit = (EditText) view.findViewById(multiLine ? R.id.thirdTaskContent : R.id.secondTaskEdit);
		// An input-num flag of "1" limits the box to digits.
		if ("1".equals(question_pinlei.getInputNum())) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		//必答项时，图标可见
		if ("1".equals(question_pinlei.getMustAnswer())) {
			iv_answer.setVisibility(View.VISIBLE);
		}
		// Typed text switches the marker to the answered state (unanswer); an empty box switches it back.
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				iv_answer.setImageResource(s.toString().trim().length() > 0 ? R.drawable.unanswer : R.drawable.answer);
			}
		});
		view.setTag(multiLine ? 3 : 2);
		return view;
	}
}
