/*
 * Builds the multiple-choice view for a Question whose optionMedia is empty and returns null for
 * any other question. Each backtick-separated optionValue entry becomes a CheckBox whose id is its
 * option index, optionally placed in random order, and each otherText entry adds a checkbox row
 * with a text field. Every checkbox listener calls noneChecked on the same content layout to
 * switch the answer image. The search field is hidden here, and the finished view is tagged 7.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class MultiChoiceQuestion  implements QuestionInterface{
	private Context context;
	private Question question ;
	
	
	@Override
	public View getView() {
		View view= null;
		// getOptionMedia() is dereferenced directly, so it must not be null.
		if (question.getOptionMedia().equals("")) { // 普通文本多选
			view = LayoutInflater.from(context).inflate(R.layout.seventask, null);  
			TextView sevenTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_title);
			final EditText search_text=(EditText)view.findViewById(R.id.search_text1); 
			final ImageView iv_answer = (ImageView)view.findViewById(R.id.iv_answer);  //答案标志
			if ("1".equals(question.getMustAnswer())) {
				iv_answer.setVisibility(View.VISIBLE);
			}
			// The title block gets fixed 10-pixel margins on all sides.
			LinearLayout.LayoutParams  lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
			 lp.setMargins(10, 10, 10, 10);  
			 linearLayout.setLayoutParams(lp); 
			 search_text.setVisibility(View.GONE);
			sevenTaskTitle.setText(question.getTitle());
			final LinearLayout layout = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
			final String[] options = question.getOptionValue().split("`");
			for (int i = 0; i < options.length; i++) {
				CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
				checkBox.setText(options[i]);
				// The id is the option's index in optionValue and stays the same when the box is
				// placed at a shuffled position.
				checkBox.setId(i);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// A check always selects the unanswer image; an uncheck checks the whole
						// layout, including other-option rows, before choosing the image.
						if(isChecked){
							iv_answer.setImageResource(R.drawable.unanswer);
						}else{
							if (noneChecked(layout)) {
								iv_answer.setImageResource(R.drawable.answer);
							}else{
								iv_answer.setImageResource(R.drawable.unanswer);
							}
						}
						
					}
				});
				if (question.getRandom() != null && question.getRandom().equals("1")) {
					// Each new box goes to a random slot in 0..i. The first box (i is 0) always
					// lands at slot 0.
					int randomIndex = (int) (Math.random() * (i + 1)); //选项随机化
					layout.addView(checkBox,randomIndex);
				} else {
					layout.addView(checkBox,i);
				}
			}
			search_text.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {						
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {						
				}
				@Override
				public void afterTextChanged(Editable editable) {						
					// Filtering clears the layout and inflates new boxes for the options whose
					// text contains the typed text; k counts the matches and gives the next
					// insertion slot. The new boxes have no change listener and start unchecked.
					String[] options =question.getOptionValue().split("`");
					layout.removeAllViews();
					int k=0;
					for (int i = 0; i < options.length; i++) {
					if(options[i].contains(editable)){						
					CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
			       
							checkBox.setText(options[i]);
							checkBox.setId(i);
							if (question.getRandom() != null && question.getRandom().equals("1")) {    //选项是否随机化
								int randomIndex = (int) (Math.random() * k);
								layout.addView(checkBox,randomIndex);
							} else {
								layout.addView(checkBox,k);
									   	    }
					              k++;
					                                }					
				                             } 					
			                               }					
		                });
			// One row is added per backtick-separated entry, and every row gets the same fixed
			// label.
			if (question.getOtherText() != null && !question.getOtherText().equals("")) {
				String[] otherText = question.getOtherText().split("`");
				for (int i = 0; i < otherText.length; i++) {
					View viewPlus = LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
					CheckBox checkBox = (CheckBox)viewPlus.findViewById(R.id.checkBoxPlus);
					checkBox.setText("其他选项");
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							if (isChecked) {
								iv_answer.setImageResource(R.drawable.unanswer);
							}else {
								if(noneChecked(layout)){
									iv_answer.setImageResource(R.drawable.answer);
								}else{
									iv_answer.setImageResource(R.drawable.unanswer);
								}
							}
							
						}
					});
					EditText editTextPlus = (EditText)viewPlus.findViewById(R.id.editTextPlus);
					// An inputNum of "1" limits the row's text field to numeric input.
					if (question.getInputNum() != null && question.getInputNum().equals("1")) {
						editTextPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					layout.addView(viewPlus);
				}
			}
			view.setTag(7);
		}
		return view;
	}
	/**
	 * Returns true only when no box in the layout is checked, whether plain or other-option; a
	 * true result selects the answer image above.
	 */
	private Boolean noneChecked(LinearLayout layout){
		// Children that are not a CheckBox are treated as other-option rows and must contain a
		// checkBoxPlus view.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view instanceof CheckBox) {
				if (((CheckBox) view).isChecked()) {
					return false;
				}
			}else {
				CheckBox checkBoxPlus = (CheckBox)view.findViewById(R.id.checkBoxPlus);
				if (checkBoxPlus.isChecked()) {
					return false;
				}
			}
		}
		return true;
	}
	public MultiChoiceQuestion() {
    }
	/**
	 * Both fields must be set through this constructor before getView is called.
	 */
	public  MultiChoiceQuestion(Question question,Context context){
		this.question =question;
		this.context =context;
	}
}
