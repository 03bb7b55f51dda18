/*
 * Builds the view for one single-choice question from a Question: a title, one radio button per
 * backtick-separated option, an optional extra button with a free-text box, and a must-answer
 * icon. getView needs the question and context from the two-argument constructor. Each call
 * inflates a new view and stores its RadioGroup in a field. The search listener works on that
 * field, so it rebuilds the group from the most recent call.
 */
package com.selvalia.taskmobile.entity;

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
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class SingleChoiceQuestion implements QuestionInterface {
	private Question question;
	private Context context;
	private RadioGroup fiveTaskRadioGroup;

	public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.fivetask, null);
		TextView fiveTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		EditText search_text = (EditText) view.findViewById(R.id.search_text);//搜索
		EditText otherAnswer = (EditText) view.findViewById(R.id.otherAnswer);//其他项文本框
		final ImageView iv_answer = (ImageView)view.findViewById(R.id.iv_answer);//必答项图标
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        
        
        fiveTaskRadioGroup = (RadioGroup)view.findViewById(R.id.fiveTaskRadioGroup);
        
        //必答项时，图标可见
        if("1".equals(question.getMustAnswer())){
        	iv_answer.setVisibility(View.VISIBLE);
        }
        
        //设置控件的边距
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,10,10,10);
        linearLayout.setLayoutParams(lp); 
        
        // 隐藏选项快速查询的搜索框
        search_text.setVisibility(View.GONE);
            
        fiveTaskTitle.setText(question.getTitle());                
        // "A`B`C" yields three buttons with ids 0, 1 and 2; an empty string yields one button with
        // empty text.
        String[] str = question.getOptionValue().split("`");//分割答案选项
        
        for(int i=0;i<str.length;i++){            
	        RadioButton radiobutton = (RadioButton)LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
	        radiobutton.setText(str[i]);
	        radiobutton.setId(i);
	        // A null value, or any value other than "1", keeps the options in their original order
	        // at index i.
	        if(question.getRandom() != null)
	        {
	        	if(question.getRandom().equals("1"))
	        	{  	        		
	        		// When i children are already in the group, a random index in [0, i] is always
	        		// a valid insert position. For example, with i=3 the index is 0, 1, 2 or 3; the
	        		// first option (i=0) always goes to 0.
	        		int indexRand = (int) (Math.random()*(i+1));
	        		fiveTaskRadioGroup.addView(radiobutton, indexRand);
	        	}
	        	else
	        		fiveTaskRadioGroup.addView(radiobutton,i);
	        }else
	        	fiveTaskRadioGroup.addView(radiobutton,i);
        }
        search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String[] str = question.getOptionValue().split("`");//分割答案选项
				fiveTaskRadioGroup.removeAllViews();
				// k counts the matches already added and serves as the in-order insert position,
				// while ids keep the original index i, so a filtered button keeps its unfiltered
				// id.
				int k = 0;
				for(int i=0;i<str.length;i++){
					//找到满足条件的选项，加入到选项中去
					if(str[i].contains(s)){											
				        RadioButton radiobutton = (RadioButton)LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
				        radiobutton.setText(str[i]);
				        radiobutton.setId(i);
				        if(question.getRandom() != null)
				        {
				        	if(question.getRandom().equals("1"))
				        	{  	        		
				        		// With k matches already in the group, the index falls between 0
				        		// and k-1, never k; for the first match k is 0 and so is the
				        		// index.
				        		int indexRand = (int) (Math.random()*k);
				        		fiveTaskRadioGroup.addView(radiobutton, indexRand);
				        	}
				        	else
				        		fiveTaskRadioGroup.addView(radiobutton,k);
				        }else
				        	fiveTaskRadioGroup.addView(radiobutton,k);
				        k++;
					}
				}
			}
        });
        
        //判断是否有“其它项”
		if(question.getOtherText()!=null && !question.getOtherText().equals("")){                	
	        // Added after all option buttons with an id equal to the option count, one past the
	        // last option id; with three options it gets id 3.
	        RadioButton radiobutton = (RadioButton)LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
	        radiobutton.setText("其它选项");
	        radiobutton.setId(str.length);
	        otherAnswer.setVisibility(View.VISIBLE);
	        //设置是否考虑输入的值是数字
	        if(question.getInputNum()!=null){
	        	if(question.getInputNum().equals("1")){
	        		otherAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);//数字    
	        	}
	        }
	        fiveTaskRadioGroup.addView(radiobutton);        		
		}
			
        fiveTaskRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Runs on every selection change and always sets the same drawable; nothing here
				// restores the earlier icon.
				iv_answer.setImageResource(R.drawable.unanswer);
			}       	
        });
        
        /**
         * 设置该视图的Tag,以便第一时间知道自己是几选一
         */
        view .setTag(5);
        
        return view;
    }
	private WebChromeClient m_chromeClient = new WebChromeClient() {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}
	};
    
	/**
	 * Both arguments are kept by reference, and getView reads the question's current values on
	 * each call, so later changes to the Question appear in the next view built.
	 */
	public SingleChoiceQuestion(Question question, Context context) {
        this.question = question;
        this.context = context;
	}
	
	public SingleChoiceQuestion(){}
}
