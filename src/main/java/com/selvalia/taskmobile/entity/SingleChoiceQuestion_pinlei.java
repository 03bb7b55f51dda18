/*
 * Builds the view for a single-choice question from a Question_Pinlei, with one radio button per
 * backtick-separated option and an optional "other" button with a free-text box. A search box,
 * shown unless the folder-name flag is "0", rebuilds the group on each edit so that it holds only
 * the options that contain the typed text. Each button's id is its index in the full option list,
 * and the "other" button takes the option count as its id, so ids do not change when the list is
 * filtered. Checking any button swaps the required marker's image. getView reads both fields, so
 * the object has to be built with the two-argument constructor.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 单选question
 * 
 * @type 5
 */
public class SingleChoiceQuestion_pinlei implements QuestionInterface {
	private Context context;
	private Question_Pinlei question_pinlei;
	/**
	 * Assigned in getView and read again by the search listener, so each getView call replaces the
	 * group the listener works on.
	 */
	private RadioGroup fiveTaskRadioGroup;

	public SingleChoiceQuestion_pinlei() {

	}

	public SingleChoiceQuestion_pinlei(Question_Pinlei question_pinlei,
			Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		// fivetask.xml 单选
		View view = LayoutInflater.from(context).inflate(R.layout.fivetask,
				null);
		TextView fiveTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		EditText search_text = (EditText) view.findViewById(R.id.search_text);
		EditText otherAnswer = (EditText) view.findViewById(R.id.otherAnswer);
		final ImageView iv_answer = (ImageView) view
				.findViewById(R.id.iv_answer);

		LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		fiveTaskRadioGroup = (RadioGroup) view
				.findViewById(R.id.fiveTaskRadioGroup);

		// Only "1" shows the required marker; a missing flag shows none.
		if ("1".equals(question_pinlei.getMustAnswer())) {
			iv_answer.setVisibility(View.VISIBLE);
		}
		// A value of "0" gives the title a top margin of 10 and hides the search box. Any other
		// value, including null, gives a top margin of 40 and shows the search box.
		if ("0".equals(question_pinlei.getFolderName())) {
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(10, 10, 10, 10);
			ll_title.setLayoutParams(mLayoutParams);
			search_text.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(10, 40, 10, 10);
			ll_title.setLayoutParams(mLayoutParams);
			search_text.setVisibility(View.VISIBLE);
		}

		fiveTaskTitle.setText(question_pinlei.getTitle());
		// For example, "A`B`C" gives three buttons with ids 0, 1 and 2. Java's split drops
		// trailing empty strings, so "A`B`" gives only two options.
		String[] str = question_pinlei.getOptionValue().split("`");
		for (int i = 0; i < str.length; i++) {
			RadioButton radiobutton = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.radiobutton, null);
			radiobutton.setText(str[i]);
			radiobutton.setId(i);
			// 判断是否需要乱序
			if (question_pinlei.getRandom() != null
					&& question_pinlei.getRandom().equals("1")) {
				// With random = "1", each button goes to a position in [0, i], so every option can
				// end up in any place.
				int a = (int) (Math.random() * (i + 1));
				fiveTaskRadioGroup.addView(radiobutton, a);
			} else {
				fiveTaskRadioGroup.addView(radiobutton, i);
			}
		}
		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The full list is split again here so that each filter starts from every option.
				// removeAllViews also drops the "other" button and any checked state.
				String[] str = question_pinlei.getOptionValue().split("`");
				fiveTaskRadioGroup.removeAllViews();
				// k counts the options that matched so far, so with random order each match goes
				// to a position in [0, k]. For example, searching "a" in "ab`cd`ax" adds ids 0 and
				// 2, and k ends at 2.
				int k = 0;
				for (int i = 0; i < str.length; i++) {

					// Empty text is contained in every string, so clearing the search box brings
					// back all options.
					if (str[i].contains(s)) {

						RadioButton radiobutton = (RadioButton) LayoutInflater
								.from(context).inflate(R.layout.radiobutton,
										null);
						radiobutton.setText(str[i]);
						radiobutton.setId(i);
						if (question_pinlei.getRandom() != null
								&& question_pinlei.getRandom().equals("1")) {
							int a = (int) (Math.random() * (k + 1));
							fiveTaskRadioGroup.addView(radiobutton, a);
						} else {
							fiveTaskRadioGroup.addView(radiobutton, k);
						}

						k++;
					}
				}
				// The "other" button is added again after the filtered options whether or not it
				// matches the text, and it keeps str.length as its id.
				if (question_pinlei.getOtherText() != null
						&& !question_pinlei.getOtherText().equals("")) {
					RadioButton otherButton = (RadioButton) LayoutInflater
							.from(context).inflate(R.layout.radiobutton, null);
					otherButton.setText(question_pinlei.getOtherText());
					otherButton.setId(str.length);
					fiveTaskRadioGroup.addView(otherButton);
				}
			}
		});

		// Added last so that it follows the options. With 3 options its id is 3. Its text box
		// becomes visible and is limited to digits when inputNum is "1".
		if (question_pinlei.getOtherText() != null
				&& !question_pinlei.getOtherText().equals("")) {
			RadioButton radiobutton = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.radiobutton, null);
			radiobutton.setText(question_pinlei.getOtherText());
			radiobutton.setId(str.length);
			otherAnswer.setVisibility(View.VISIBLE);
			if (question_pinlei.getInputNum() != null
					&& question_pinlei.getInputNum().equals("1")) {
				otherAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			fiveTaskRadioGroup.addView(radiobutton);
		}

		// The listener is set on the group and not on the buttons, so it still fires after the
		// search listener rebuilds the buttons.
		fiveTaskRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						iv_answer.setImageResource(R.drawable.unanswer);
					}
				});
		// Tag 5 marks this view's question kind for the code that reads it back.
		view.setTag(5);
		return view;
	}

	private WebChromeClient m_chromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

		}
	};

}
