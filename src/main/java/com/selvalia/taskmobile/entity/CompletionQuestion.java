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
 * Builds the fill-in view of a type-0 question: one line (tag 2, secondTaskEdit) or, when multiText is "1",
 * several lines (tag 3, thirdTaskContent).
 */
public class CompletionQuestion implements QuestionInterface {
	private Context context;
	private Question question;

	public CompletionQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {
		return view(context, question.getMultiText(), question.getTitle(), question.getInputNum(), question.getMustAnswer());
	}

	/** The view of a fill-in question from its fields (also for CompletionQuestion_pinlei). */
	@SuppressLint("InflateParams")
	static View view(Context context, String multiText, String title, String inputNum, String mustAnswer) {
		// Any multiText other than "1", null included, gives the single-line layout.
		boolean multiLine = "1".equals(multiText);
		//secondtask.xml 单行输入 / thirdtask.xml 多行输入
		View view = LayoutInflater.from(context).inflate(multiLine ? R.layout.thirdtask : R.layout.secondtask, null);
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		taskTitle.setText(title);
		EditText edit = (EditText) view.findViewById(multiLine ? R.id.thirdTaskContent : R.id.secondTaskEdit);
		// An input-num flag of "1" limits the box to digits.
		if ("1".equals(inputNum)) {
			// The number class with no flags accepts only unsigned whole numbers.
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// Final so the text watcher below can change the marker.
		final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		//必答项时，图标可见
		if ("1".equals(mustAnswer)) {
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
				// Text of spaces only counts as empty.
				iv_answer.setImageResource(s.toString().trim().length() > 0 ? R.drawable.unanswer : R.drawable.answer);
			}
		});
		// Tag and layout follow the same flag, so tag 3 always goes with thirdtask and tag 2 with
		// secondtask.
		view.setTag(multiLine ? 3 : 2);
		return view;
	}
}
