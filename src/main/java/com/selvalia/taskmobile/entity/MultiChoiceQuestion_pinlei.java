/*
 * Builds the multiple-choice view for a Question_Pinlei with empty optionMedia and returns null
 * for any other question. A folderName of "0" hides the search box and uses 10-pixel margins; any
 * other value shows the box and uses a larger top margin. Option checkboxes are created once and
 * kept in optionBoxes, so the search filter reattaches the same boxes with their checked state and
 * listeners. Other-option rows use their own otherText entries as labels. All listeners call
 * noneChecked on the shared content layout to switch the answer image, and the view is tagged 7.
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

import java.util.ArrayList;
import java.util.List;

import com.selvalia.taskmobile.R;

public class MultiChoiceQuestion_pinlei  implements QuestionInterface{
	private Context context;
	private Question_Pinlei question_pinlei ;
	
	
	@Override
	public View getView() {
		View view= null;
		if (question_pinlei.getOptionMedia().equals("")) { // 普通文本多选
			view = LayoutInflater.from(context).inflate(R.layout.seventask, null);  
			TextView sevenTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_title);
			final EditText search_text=(EditText)view.findViewById(R.id.search_text1); 
			final ImageView iv_answer = (ImageView)view.findViewById(R.id.iv_answer);  //答案标志
			if ("1".equals(question_pinlei.getMustAnswer())) {
				iv_answer.setVisibility(View.VISIBLE);
			}
			// The literal is the receiver of equals, so a null folderName takes the branch that
			// shows the search box.
			if("0".equals(question_pinlei.getFolderName())){
				LinearLayout.LayoutParams  lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
				lp.setMargins(10, 10, 10, 10);  
				linearLayout.setLayoutParams(lp); 
				 search_text.setVisibility(View.GONE);
			}else{
				LinearLayout.LayoutParams  lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
				 lp.setMargins(10, 40, 10, 10);  
				 linearLayout.setLayoutParams(lp); 
				 search_text.setVisibility(View.VISIBLE);
			}
			
			sevenTaskTitle.setText(question_pinlei.getTitle());
			final LinearLayout layout = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
			final String[] options = question_pinlei.getOptionValue().split("`");
			// optionBoxes is indexed by option position, not layout position, so it stays correct
			// after shuffling or filtering.
			final CheckBox[] optionBoxes = new CheckBox[options.length];
			for (int i = 0; i < options.length; i++) {
				CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
				optionBoxes[i] = checkBox;
				checkBox.setText(options[i]);
				checkBox.setId(i);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// A check always selects the unanswer image; an uncheck scans the whole
						// layout through noneChecked, so a checked other-option row also counts.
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
				if (question_pinlei.getRandom() != null && question_pinlei.getRandom().equals("1")) {
					// The random slot is chosen in 0..i, so the first box always goes at slot 0.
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
					// Filtering re-adds the matching option boxes, keeping their check state and
					// listener, ahead of the other-option rows.
					String[] options =question_pinlei.getOptionValue().split("`");
					// Non-CheckBox children are the other-option rows. They are collected before
					// removeAllViews because the layout holds the only reference to them.
					List<View> otherRows = new ArrayList<View>();
					for (int j = 0; j < layout.getChildCount(); j++) {
						if (!(layout.getChildAt(j) instanceof CheckBox)) {
							otherRows.add(layout.getChildAt(j));
						}
					}
					layout.removeAllViews();
					for (View otherRow : otherRows) {
						layout.addView(otherRow);
					}
					int k=0;
					for (int i = 0; i < options.length; i++) {
					// contains on the Editable matches its current text, so an empty search
					// re-adds every option. Example: options "a`ab`b" and text "a" re-add boxes 0
					// and 1 at slots 0 and 1.
					if(options[i].contains(editable)){						
					CheckBox checkBox = optionBoxes[i];
			       
							checkBox.setText(options[i]);
							checkBox.setId(i);
							if (question_pinlei.getRandom() != null && question_pinlei.getRandom().equals("1")) {    //选项是否随机化
								// k + 1 limits the random slot to the matching boxes already
								// placed, counted from the start of the layout.
								int randomIndex = (int) (Math.random() * (k + 1));
								layout.addView(checkBox,randomIndex);
							} else {
								layout.addView(checkBox,k);
									   	    }
					              k++;
					                                }					
				                             } 					
			                               }					
		                });
			if (question_pinlei.getOtherText() != null && !question_pinlei.getOtherText().equals("")) {
				String[] otherText = question_pinlei.getOtherText().split("`");
				for (int i = 0; i < otherText.length; i++) {
					View viewPlus = LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
					CheckBox checkBox = (CheckBox)viewPlus.findViewById(R.id.checkBoxPlus);
					// Each row shows its own otherText entry as its label.
					checkBox.setText(otherText[i]);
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
					if (question_pinlei.getInputNum() != null && question_pinlei.getInputNum().equals("1")) {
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
	 * Scans only the attached children, so a box removed by the search filter is not counted even
	 * when it is still checked. Non-CheckBox children must contain a checkBoxPlus view.
	 */
	private Boolean noneChecked(LinearLayout layout){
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
	public MultiChoiceQuestion_pinlei() {
    }
	/**
	 * Both fields must be set through this constructor before getView is called.
	 */
	public  MultiChoiceQuestion_pinlei(Question_Pinlei question_pinlei, Context context){
		this.question_pinlei =question_pinlei;
		this.context =context;
	}
}
