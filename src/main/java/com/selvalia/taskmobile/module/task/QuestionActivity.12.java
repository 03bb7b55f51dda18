package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question_Paging;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.tsz.afinal.FinalDb;

public class QuestionActivity extends Activity implements View.OnClickListener {
    public Calendar calendar;
    public FinalDb db;
    private Context mContext;
    private int flag = 0;
    File out = null;
    private String radio = "";
    Map<String, Object> map_fenye = new HashMap<>();
    Map<String, Boolean> otherCheck_map = new HashMap<>();
    Map<String, Boolean> otherHasCheck_map = new HashMap<>();


/**
 * 分页添加题目
 * 新建布局
 */
@SuppressWarnings("static-access")
@SuppressLint("ResourceAsColor")
public void  addQuestion_paging(final Question_Paging question_pinlei, Boolean isTouched, LinearLayout linearLayout_fenye, final Integer index) {

    // The type string picks the layout: "0" fill-in, "1" single choice, "2" multiple choice, "3"
    // photo, "7" text only; any other type adds nothing.
    String questionType_pinlei =question_pinlei.getType();

    //填空题
    if("0".equals(questionType_pinlei)){

        //输入框可编辑(建立布局)
        final android.widget.LinearLayout.LayoutParams p =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

        // Every question builds a row with its numbered title and an answered-state icon, then its
        // input below.
        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final ImageView imageView = new ImageView(mContext);
        final TextView textView= new TextView(mContext);
        textView.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView.setText(index+"." + question_pinlei.getTitle());
        textView.setTextSize(15);

        System.out.println("tian kong ti jin lai le"+question_pinlei.getTitle());
        final EditText editText=new EditText(mContext);
        p.setMargins(10, 0, 15, 0);
        editText.setBackground(getResources().getDrawable(com.selvalia.taskmobile.R.drawable.edittext_loginx));

        if("1".equals(question_pinlei.getInputNum())){
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Input modes "10", "11" and "12" are date fields and open a picker on focus; all other
        // modes check the typed text when focus leaves.
        if(!("10").equals(question_pinlei.getInputNum())&&(!("11").equals(question_pinlei.getInputNum()))&&(!("12").equals(question_pinlei.getInputNum()))){
            editText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String userStr = editText.getText().toString().trim();
                        // A failed check clears the box and shows a message, so a wrong value is
                        // never kept: "2" a mobile number, "3" an e-mail, "90" an integer, "91"
                        // and "92" the other helper formats.
                        if("2".equals(question_pinlei.getInputNum())){
                            if(!Tools.isMobileNO(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity155), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("3".equals(question_pinlei.getInputNum())){
                            if(!Tools.isEmail(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity156), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("90".equals(question_pinlei.getInputNum())){
                            if(!Tools.isInteger(userStr)){
                                Tools.getToast(mContext,getString(com.selvalia.taskmobile.R.string.activity157), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("91".equals(question_pinlei.getInputNum())){
                            if(!Tools.isOneStay(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity158), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("92".equals(question_pinlei.getInputNum())){
                            if(!Tools.isTwoStay(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity159), Toast.LENGTH_SHORT) .show();
                                editText.setText("");
                            }
                        }
                        System.out.println("shu ru wan le");
                    }
                }
            });
        }else{
            editText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // The picked date is kept in the shared calendar, so the next
                                // picker on any date field opens on the last chosen date.
                                calendar.set(calendar.YEAR, year);
                                calendar.set(calendar.MONTH, monthOfYear);
                                calendar.set(calendar.DAY_OF_MONTH, dayOfMonth);
                                String str;
                                if(("10").equals(question_pinlei.getInputNum())){
                                    // The month from the picker counts from zero, hence the +1:
                                    // picking March 5, 2024 gives "2024/3/5"; mode "11" gives
                                    // "2024/3" and mode "12" gives "3/5".
                                    str=year + "/" + (monthOfYear + 1)+ "/" + dayOfMonth;
                                }else if(("11").equals(question_pinlei.getInputNum())){
                                    str=year + "/" + (monthOfYear + 1);
                                }else if(("12").equals(question_pinlei.getInputNum())){
                                    str= (monthOfYear + 1)	+  "/" + dayOfMonth;
                                }else{
                                    str=year + "/" + (monthOfYear + 1)+ "/" + dayOfMonth;
                                }

                                System.out.println("set is "+ str);
                                // Text is only written while this box still has focus, so a late
                                // callback does not fill a field the user has left.
                                if (editText!=null&&editText.isFocused()){
                                    editText.setText(str);
                                }
                            }
                        };
                        DatePickerDialog dialog = null;
                        dialog = new DatePickerDialog(mContext, DateSet,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                        dialog.show();
                    }

                }
            });
        }

        //必答题：未填写时显示未答标记
        if("1".equals(question_pinlei.getMustAnswer())){

            imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // The mark reflects the current text: empty shows unanswered, anything else
                    // answered, including after a saved answer is restored.
                    if(editText.getText().toString().equals("")){
                        imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
                    }else{
                        imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                    }
                }
            });

        }

        //填完答案
        if(isTouched){

            // The answer row is looked up by question id, with any single quote doubled so the id
            // stays inside the quoted SQL literal; only the first matching row is used to refill
            // the box.
            List<Answers_pinlei> answers_pinleis_db =  db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                String myAnswers = answers_pinleis_db.get(0).getAnswer();

                editText.setText(myAnswers);
                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);

            }

        }

        linearLayoutIvAnswer.addView(textView);
        linearLayoutIvAnswer.addView(imageView);
        linearLayout_fenye.addView(linearLayoutIvAnswer,p);

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);
        linearLayout_fenye.addView(editText, p);

        // The key joins "editText", a literal 0 and the question id, so question 42 is stored as
        // "editText042"; any code reading the field back must build the same string.
        map_fenye.put("editText" + 0 +question_pinlei.getId(), editText);


    }

    //单选题
    else if("1".equals(questionType_pinlei)){


        android.widget.LinearLayout.LayoutParams p =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(10,  0,  15, 0);

        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final ImageView imageView = new ImageView(mContext);
        TextView textView1=new TextView(mContext);
        textView1.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView1.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        final RadioGroup radioGroup=new RadioGroup(mContext);
        // Options are split on a backtick, so "Yes`No" gives two buttons with ids 0 and 1.
        String[] str =question_pinlei.getOptionValue().split("`");

        String myAnswers = "";
        Boolean flag =false;
        if(isTouched){
            List<Answers_pinlei> answers_pinleis_db =  db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                myAnswers = answers_pinleis_db.get(0).getAnswer();
                flag = true;

            }
        }
        //跳转题目
        List<String> diLeiList= new ArrayList<String>();
        // An end condition holding "==" is treated as an expression and gives no jump list;
        // otherwise it is a ";"-separated list of option indices, e.g. "0;2" makes the first and
        // third options end the questionnaire.
        if(question_pinlei.getEndCondition()!=null&&question_pinlei.getEndCondition().length()>0) {
            if(!question_pinlei.getEndCondition().contains("==")){
                diLeiList= Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
        }

        for(int i=0;i<str.length;i++) {
            final RadioButton radio=new RadioButton(mContext);
            radio.setTextSize(15);
            radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);//屏蔽radiobutton默认的按钮样式
            radio.setTextColor(com.selvalia.taskmobile.R.color.register_text_color);
            radio.setText(str[i]);
            radio.setId(i);
            final int tempI = i;
            final List<String> finaldiLeiList =diLeiList;


            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (radio.isChecked()) {
                        radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.selected_subject);
                        if(finaldiLeiList!= null&&finaldiLeiList.size()>0){
                            // The index is compared as text, so the list entries must be plain
                            // decimal indices with no spaces or padding, e.g. "2" rather than "
                            // 2".
                            if(finaldiLeiList.contains(tempI+"")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle(getString(com.selvalia.taskmobile.R.string.alertTitle)).
                                        setMessage(getString(com.selvalia.taskmobile.R.string.activity95)).setPositiveButton(getString(com.selvalia.taskmobile.R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //跳转之前先记录已经回答的题目选项值
                                                submitUncompletedNow();
                                                finish();
                                            }
                                        }).setCancelable(false).show();
                            }
                        }
                        radio.setFocusable(true);//设置可获得焦点
                        radio.setFocusableInTouchMode(true);//设置触屏
                        radio.requestFocus();//请求获取焦点
                        radio.requestFocusFromTouch();//触屏也可获取焦点
                    }else{
                        radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);
                    }
                }
            });

            // Restoring runs after the listener is attached, so checking a saved button also swaps
            // its drawable and can raise the jump dialog if that index is in the jump list.
            if(flag){
                // The stored single-choice answer is the option index as text, matched against the
                // button id set from the loop counter. For options "A`B`C" and a stored "1", the
                // second button "B" is checked.
                if(Integer.valueOf(myAnswers)==i){
                    radio.setChecked(true);
                    radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.selected_subject);

                    imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                }
            }

            radioGroup.addView(radio);
        }

        // A question already answered is shown as answered and gets no group listener, so its mark
        // does not go back to unanswered.
        if(!flag){//回答过的题不需要监听
            if("1".equals(question_pinlei.getMustAnswer())){
                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Any change of selection marks the question answered, because a radio
                        // group cannot return to having nothing checked by the user.
                        imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                    }
                });
            }
        }


        linearLayoutIvAnswer.addView(textView1);
        linearLayoutIvAnswer.addView(imageView);

        //单选题是否需要其他选项
        if("1".equals(question_pinlei.getOtherText())||"2".equals(question_pinlei.getOtherText())){
            RadioButton radiobutton = (RadioButton) LayoutInflater.from(mContext).inflate(com.selvalia.taskmobile.R.layout.radiobutton, null);
            radiobutton.setText("其它选项");
            // The extra "other" button takes the id one past the last option, so for three options
            // it is 2+1 = 3 and never clashes with a real option index.
            radiobutton.setId(str.length);
            radioGroup.addView(radiobutton);
            // With an "other" option the title row and group are added here, followed by the
            // free-text box; the order fixes where they appear on screen.
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            linearLayout_fenye.addView(radioGroup);
            final EditText otherAnswer = new EditText (mContext);
            otherAnswer.setBackground(getResources().getDrawable(com.selvalia.taskmobile.R.drawable.edittext_background));


            android.widget.LinearLayout.LayoutParams
                    po = new android.widget.LinearLayout.LayoutParams(300,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            po.setMargins(10, 0, 25, 0);
            linearLayout_fenye.addView(otherAnswer, po);

            // The free-text box for "other" is stored under its own key so it can be read next to
            // the group's checked id.
            map_fenye.put("radioGroupOtherAnswer" + question_pinlei.getId(), otherAnswer);
        }else{
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            linearLayout_fenye.addView(radioGroup);
        }

        // The group is stored by question id; the checked button id equals the option index, with
        // str.length meaning "other".
        map_fenye.put("radioGroup" + question_pinlei.getId(), radioGroup);

    }

    //复选题
    else if("2".equals(questionType_pinlei)){

        final android.widget.LinearLayout.LayoutParams p =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(10, 0, 15, 0);

        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final ImageView imageView = new ImageView(mContext);
        final LinearLayout layoutMultiChoice=new LinearLayout(mContext);
        layoutMultiChoice.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView textView2= new TextView(mContext);
        textView2.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView2.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        String[] options=question_pinlei.getOptionValue().split("`");

        String  myAnswers = "";
        String[] myAnswer = {};
        Boolean flag =false;
        if(isTouched){

            List<Answers_pinlei> answers_pinleis_db =  db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                myAnswers = answers_pinleis_db.get(0).getAnswer();
                flag = true;

            }
            if(myAnswers != null && !"".equals(myAnswers)){
                // Multiple-choice answers are stored as comma-separated option indices, e.g. "0,2"
                // checks the first and third boxes.
                myAnswer = myAnswers.split(",");
            }
        }

        //跳转题目
        List<String> diLeiList= new ArrayList<String>();
        if(question_pinlei.getVariables()!=null&&question_pinlei.getVariables().length()>0) {
            if(!question_pinlei.getVariables().contains("values")){
                diLeiList= Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
        }
        for(int i=0;i<options.length;i++)
        {
            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setTextSize(15);
            checkBox.setTextColor(com.selvalia.taskmobile.R.color.register_text_color);
            checkBox.setText(options[i]);

            checkBox.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);//屏蔽radiobutton默认的按钮样式
            checkBox.setId(i);
            final int tempI = i;
            final List<String> finaldiLeiList =diLeiList;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(checkBox.isChecked()){

                        // Mode "2" makes the listed options and "other" mutually exclusive:
                        // otherCheck_map records that some box is ticked, otherHasCheck_map that
                        // "other" is ticked.
                        if("2".equals(question_pinlei.getOtherText())){

                            boolean  OtherCheckMap =otherCheck_map.get(question_pinlei.getId());
                            boolean  OtherHasCheckMap =otherHasCheck_map.get(question_pinlei.getId());

                            // When "other" is already ticked, ticking a listed option is refused
                            // with a message and the box is unticked again; the return stops the
                            // drawable and answered mark from changing.
                            if (OtherCheckMap&&OtherHasCheckMap) {
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity163), Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                                return;
                            }
                            otherCheck_map.put(question_pinlei.getId(), true);
                        }

                        checkBox.setButtonDrawable(com.selvalia.taskmobile.R.drawable.selected_subject);

                        //如果题目是必答
                        if ("1".equals(question_pinlei.getMustAnswer())) {
                            imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);

                            if(finaldiLeiList!= null&&finaldiLeiList.size()>0){
                                if(finaldiLeiList.contains(tempI+"")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(getString(com.selvalia.taskmobile.R.string.alertTitle)).
                                            setMessage(getString(com.selvalia.taskmobile.R.string.activity95)).setPositiveButton(getString(com.selvalia.taskmobile.R.string.confirm),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitUncompletedNow();
                                                    finish();
                                                }
                                            }).setCancelable(false).show();
                                }
                            }
                        }

                        checkBox.setFocusable(true);//设置可获得焦点
                        checkBox.setFocusableInTouchMode(true);//设置触屏
                        checkBox.requestFocus();//请求获取焦点
                        checkBox.requestFocusFromTouch();//触屏也可获取焦点

                    }else{// 设置为未打钩

                        if("2".equals(question_pinlei.getOtherText())){
                            otherCheck_map.put(question_pinlei.getId(), false);
                        }
                        checkBox.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);

                        if ("1".equals(question_pinlei.getMustAnswer())) {
                            // After a box is unticked, the mark goes back to unanswered only when
                            // the helper reports the state for the whole group, so one remaining
                            // tick keeps the question answered.
                            if (isCheckedPaging(layoutMultiChoice)) {
                                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);

                            } else {
                                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                            }
                        }

                    }

                }
            });
            // Saved answers are applied after the listener is set, so restoring also runs the tick
            // handling, including the exclusivity maps and the jump check.
            if(flag&&myAnswer.length>0){

                //判断是否选中
                if(Arrays.asList(myAnswer).contains(String.valueOf(i))){
                    checkBox.setChecked(true);

                    imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                }

            }
            layoutMultiChoice.addView(checkBox);
        }

        //如果其它字段存在则加入
        if("1".equals(question_pinlei.getOtherText())||"2".equals(question_pinlei.getOtherText())){

            View viewPlus = LayoutInflater.from(mContext).inflate(com.selvalia.taskmobile.R.layout.checkboxplus, null);
            final CheckBox checkBoxPlus = (CheckBox) viewPlus
                    .findViewById(com.selvalia.taskmobile.R.id.checkBoxPlus);
            checkBoxPlus.setText(getResources().getString(com.selvalia.taskmobile.R.string.activity162));
            // The "other" box takes the id one past the last option, matching the single-choice
            // convention.
            checkBoxPlus.setId(options.length);

            checkBoxPlus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        if("2".equals(question_pinlei.getOtherText())){
                            // In mode "2", "other" is refused while any listed option is ticked,
                            // the mirror of the check in the option listener.
                            if (otherCheck_map.get(question_pinlei.getId())) {
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity163), Toast.LENGTH_SHORT).show();
                                checkBoxPlus.setChecked(false);
                                return;
                            }
                            otherCheck_map.put(question_pinlei.getId(), true);
                            otherHasCheck_map.put(question_pinlei.getId(), true);
                        }


                        if ("1".equals(question_pinlei.getMustAnswer())) {
                            imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                        }

                    } else {
                        // Unticking "other" clears both flags, which lets listed options be ticked
                        // again.
                        otherCheck_map.put(question_pinlei.getId(), false);
                        otherHasCheck_map.put(question_pinlei.getId(), false);
                    }

                }
            });

            final EditText editTextCheckBoxPlus = (EditText) viewPlus
                    .findViewById(com.selvalia.taskmobile.R.id.editTextPlus);

            if (question_pinlei.getInputNum() != null
                    && question_pinlei.getInputNum().equals("1")) {
                // Input mode "1" limits the "other" text to digits.
                editTextCheckBoxPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // The "other" box and its text field are stored separately so both the tick and the
            // typed text can be read back per question.
            map_fenye.put("checkBoxPlus" + question_pinlei.getId(),
                    checkBoxPlus);
            map_fenye.put("editTextCheckBoxPlus"
                    + question_pinlei.getId(), editTextCheckBoxPlus);

            //多添加一个 checkbox， 上面都加进布局中去了
            layoutMultiChoice.addView(viewPlus);
        }


        // An unanswered required question starts with the unanswered mark; an answered one keeps
        // the mark set during restore.
        if (!flag) {//回答过的题不需要监听
            if ("1".equals(question_pinlei.getMustAnswer())) {//必答题
                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
            }
        }

        linearLayoutIvAnswer.addView(textView2);
        linearLayoutIvAnswer.addView(imageView);

        linearLayout_fenye.addView(linearLayoutIvAnswer, p);

        linearLayout_fenye.addView(layoutMultiChoice);
        // The vertical box holding all check boxes is stored so the ticked ones can be collected
        // later by their ids.
        map_fenye.put("layoutMultiChoice" + question_pinlei.getId(), layoutMultiChoice);

    }

    //拍照
    else if("3".equals(questionType_pinlei)){

        final android.widget.LinearLayout.LayoutParams p1 =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p1.setMargins(10, 0, 15, 0);

        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        ImageView imageViewIvAnswer = new ImageView(mContext);
        TextView textView3= new TextView(mContext);
        textView3.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView3.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        final LinearLayout linearLayoutAll= new LinearLayout(mContext);
        linearLayoutAll.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final LinearLayout linearLayoutTakePhoto =new LinearLayout(mContext);
        linearLayoutTakePhoto.setBackgroundResource(com.selvalia.taskmobile.R.drawable.photo_count);

        final Button button= new Button(mContext);
        final android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(100,100);

        button.setLayoutParams(params);
        button.setBackgroundResource(com.selvalia.taskmobile.R.drawable.take_photo);//设置按钮默认图片;

        //点击这个相机，跳拍照
        if("1".equals(question_pinlei.getOptionValue())){
            //拍照
            button.setOnClickListener(new View.OnClickListener() {//添加点击事件
                @Override
                public void onClick(View v) {
                    button.setFocusable(true);//设置可获得焦点
                    button.setFocusableInTouchMode(true);//设置触屏
                    button.requestFocus();//请求获取焦点
                    button.requestFocusFromTouch();//触屏也可获取焦点
                    // A picture is only started when the available space reported by the helper is
                    // above 50; otherwise a low-memory message is shown instead.
                    if(Tools.getAvailaleSize()>50){
                        Date dt = new Date();
                        // The time in whole seconds is handed to the camera step, e.g.
                        // 1700000000123 ms becomes 1700000000.
                        long myTime = (dt.getTime())/1000;
                        takePicturePaging(myTime, question_pinlei.getId());//调到拍照界面
                    }else{
                        Toast.makeText(mContext, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
                    }


                }
            });

        }else {
            button.setOnClickListener(new View.OnClickListener() {//添加点击事件
                @Override
                public void onClick(View v) {
                    button.setFocusable(true);//设置可获得焦点
                    button.setFocusableInTouchMode(true);//设置触屏
                    AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                    builder.setMessage(getString(com.selvalia.taskmobile.R.string.activity70));
                    builder.setPositiveButton(getString(com.selvalia.taskmobile.R.string.activity71), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(Tools.getAvailaleSize()>50){
                                Date dt = new Date();
                                long myTime = (dt.getTime())/1000;
                                takePicturePaging(myTime, question_pinlei.getId());//调到拍照界面
                            }else{
                                Toast.makeText(mContext, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    builder.setNegativeButton(getString(com.selvalia.taskmobile.R.string.activity72), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(Tools.getAvailaleSize()>50){
                                selectPicturePaging(question_pinlei.getId());
                            }else{
                                Toast.makeText(mContext, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    builder.show();
                }
            });
        }

        //已答时显示最后一张照片的缩略图
        final ImageView imageView  = new ImageView(mContext);
        imageView.setLayoutParams(new  ViewGroup.LayoutParams(  50, 110));
        Boolean flag =false;
        if(isTouched){

            List<Answers_pinlei> answers_pinleis_db =   db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                // For photos the last saved row is used, not the first, so the newest capture is
                // shown.
                String myAnswers = answers_pinleis_db.get(answers_pinleis_db.size()-1).getImage();
                // The image field holds one file name or several joined by ";"; only the last name
                // is decoded, e.g. "a.jpg;b.jpg" shows b.jpg.
                if(myAnswers.contains(";")){
                    String[] bitmaps = myAnswers.split(";");
                    // The thumbnail path is the external storage root plus the cut-picture folder
                    // plus the file name, decoded at the thumbnail size.
                    final Bitmap bitmap= ImageUtil.decodeFile(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + SysCons.CUT_PICTURES
                                    + bitmaps[bitmaps.length-1], Constant.thubWidth,
                            Constant.thubHeight);
                    imageView.setImageBitmap(bitmap);
                }else{
                    final Bitmap bitmap =ImageUtil.decodeFile(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + SysCons.CUT_PICTURES
                                    + myAnswers, Constant.thubWidth,
                            Constant.thubHeight);
                    imageView.setImageBitmap(bitmap);
                }

                flag = true;
            }

        }


        final TextView jiange = new TextView(mContext);
        // This invisible text only makes a gap between the camera button and the thumbnail; its
        // content is never shown.
        jiange.setText("jig");
        jiange.setVisibility(View.INVISIBLE);
        linearLayoutTakePhoto.addView(imageView);
        linearLayoutAll.addView(button);
        linearLayoutAll.addView(jiange);
        linearLayoutAll.addView(linearLayoutTakePhoto);


        if(!flag){//回答过的题不需要监听
            if("1".equals(question_pinlei.getMustAnswer())){
                imageViewIvAnswer.setImageResource(com.selvalia.taskmobile.R.drawable.answer);

            }
        }

        linearLayoutIvAnswer.addView(textView3);
        linearLayoutIvAnswer.addView(imageViewIvAnswer);
        linearLayout_fenye.addView(linearLayoutIvAnswer,p1);
        linearLayout_fenye.addView(linearLayoutAll);

        // Both the answered mark and the thumbnail are stored per question so the camera result
        // can update them later.
        map_fenye.put("imageViewIvAnswer"+question_pinlei.getId(),imageViewIvAnswer);
        map_fenye.put("imageView"+question_pinlei.getId(),imageView);

    }
    //说明文字
    else if("7".equals(questionType_pinlei)){

        final android.widget.LinearLayout.LayoutParams p=new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(10,  0, 15, 0);
        TextView textView7=new TextView(mContext);
        textView7.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView7.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        linearLayout_fenye.addView(textView7,p);

    }

}



}
