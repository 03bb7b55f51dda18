package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;

/**
 * 问卷作答
 */
public class QuestionActivity extends Activity implements View.OnClickListener {
	public static int select_item = -1;
	public FinalDb db;
	private ArrayList<Question> tasks;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private List<View> list;// 单页显示列表
	private Context mContext;
	private MyViewPager questionViewPager;// 问卷拖动的viewpager
	private int questionNO = 0;// 问卷第几页
	private boolean endTaskNoAnswer = false;// 最后一道题是否必答
	private String upStatus; // 可上传状态
	private Boolean mustAnswer = true; // 判断是否所有的都不是必答题
	Map<String, Object> map_pagingMustAnswer = new HashMap<String, Object>();// 存入分页所有题的必答状态

	int myPinleiFlag = -1; // 如果分页必答提示信息没有回答就通过这个变量提示状态
	Set<Integer> set3 = new HashSet<>();
	private Boolean isNext = true;// 判断是否可以翻页

	// 生成一条问卷答案
	private SaveQuestionAnswer saveAnswer(String qId, String answer,
			String image, String otherAnswer) {
		SaveQuestionAnswer savedQuestionAnswer = new SaveQuestionAnswer();
		savedQuestionAnswer.setqId(qId);
		savedQuestionAnswer.setAnswer(answer);
		savedQuestionAnswer.setImage(image);
		savedQuestionAnswer.setOtherAnswer(otherAnswer);
		savedQuestionAnswer.setType("");
		savedQuestionAnswer.setImgGps("");
		savedQuestionAnswer.setImgTime("");
		return savedQuestionAnswer;
	}

	// 其他题
	private SaveQuestionAnswer saveAnswer(String qId, String answer,
			String image, String otherAnswer, String type) {
		SaveQuestionAnswer savedQuestionAnswer = new SaveQuestionAnswer();
		savedQuestionAnswer.setqId(qId);
		savedQuestionAnswer.setAnswer(answer);
		savedQuestionAnswer.setImage(image);
		savedQuestionAnswer.setOtherAnswer(otherAnswer);
		savedQuestionAnswer.setType(type);
		savedQuestionAnswer.setImgGps("");
		savedQuestionAnswer.setImgTime("");
		return savedQuestionAnswer;
	}

	// 图片时间水印带地点
	private SaveQuestionAnswer saveImgAnswerGPS(String qId, String answer,
			String image, String otherAnswer, String type, String imgGps,
			String imgTime) {
		SaveQuestionAnswer savedQuestionAnswer = new SaveQuestionAnswer();
		savedQuestionAnswer.setqId(qId);
		savedQuestionAnswer.setAnswer(answer);
		savedQuestionAnswer.setImage(image);
		savedQuestionAnswer.setOtherAnswer(otherAnswer);
		savedQuestionAnswer.setType(type);
		savedQuestionAnswer.setImgGps(imgGps);
		savedQuestionAnswer.setImgTime(imgTime);
		return savedQuestionAnswer;
	}

	// 将AllSaveQuestionAnswer转化为JSON字符串
	private String convertJSON(AllSaveQuestionAnswer allSaveQuestionAnswer) {
		String json = "";
		Gson gson = new Gson();
		json = "{retData:"
				+ gson.toJson(allSaveQuestionAnswer,
						allSaveQuestionAnswer.getClass()) + "}";// 将对象转为json
		return json;
	}

	// 下一页按钮
	public void next(int currentItem) {
		isNext = true;
		System.out.println("num = " + currentItem);
		System.out.println("questionNO = " + questionNO);

		// The current page is read before the currentItem > 0 check, so currentItem must be at
		// least 1; 0 throws here. The page view's tag selects the question type handled below.
		View tempView = list.get(currentItem - 1);
		int tag = 0;
		if (currentItem > 0) {
			tag = (Integer) list.get(currentItem - 1).getTag();
		}
		switch (tag) {
		case 2:
			EditText temp = (EditText) tempView.findViewById(R.id.secondTaskEdit);
			boolean isCondition = true;
			boolean isCauseByCondition = false;
			boolean isCauseByMax = false;
			String myTempString = "";

			// inputNum picks the format rule: "2" phone, "3" email, "90" integer, "91" one decimal
			// place, "92" two decimal places. Any other value leaves isCondition true, so free
			// text passes.
			if ("2".equals(tasks.get(questionNO).getInputNum())) {
				if(Tools.isMobileNO(temp.getText().toString().trim())){
					isCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity155);
				}
			} else if ("3".equals(tasks.get(questionNO).getInputNum())) {
				if(Tools.isEmail(temp.getText().toString().trim())){
					isCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity156);
				}
			} else if ("90".equals(tasks.get(questionNO).getInputNum()))// 整数
			{
				if(Tools.isInteger(temp.getText().toString().trim())){
					isCondition = true;
					isCauseByCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity157);
				}
			} else if ("91".equals(tasks.get(questionNO).getInputNum()))// 保留一位小数
			{
				if(Tools.isOneStay(temp.getText().toString().trim())){
					isCondition = true;
					isCauseByCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity158);
				}
			} else if ("92".equals(tasks.get(questionNO).getInputNum())) {
				if(Tools.isTwoStay(temp.getText().toString().trim())){
					isCondition = true;
					isCauseByCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity159);
				}
			}

			// Range checks run only for the numeric formats (90/91/92), because only they set
			// isCauseByCondition; that also guarantees parseFloat gets a number that already
			// passed the format check.
			if(isCauseByCondition){
				if(tasks.get(questionNO).getMaxValue()!=null&&!"".equals(tasks.get(questionNO).getMaxValue())){
					// The bound is enforced only when fillMode is empty. isCondition is cleared
					// first so that only an in-range value sets it back.
					if(Tools.isEmpty(tasks.get(questionNO).getFillMode())){//填空没有
					System.out.println("getMaxValue() = "+tasks.get(questionNO).getMaxValue());
					isCondition = false;
					float myTempData = Float.parseFloat(temp.getText().toString().trim());
					float myMaxData = Float.parseFloat(tasks.get(questionNO).getMaxValue());
					// The upper bound is inclusive: with maxValue "100", 100 passes and 100.5
					// fails.
					if(myTempData<=myMaxData){
						isCondition = true;
						System.out.println("myTempDataMAX = "+myTempData);
					}else{
						isCauseByMax = true;
						myTempString = myTempString+" "+getString(R.string.activity160)+myMaxData;
					}
				}}
			}
			
			if(isCauseByCondition){
				if (tasks.get(questionNO).getMinValue() != null
						&& !"".equals(tasks.get(questionNO).getMinValue())) {
					if (Tools.isEmpty(tasks.get(questionNO).getFillMode())) {
						System.out.println("getMinValue() = "
								+ tasks.get(questionNO).getMinValue());
						isCondition = false;
						float myTempData = Float.parseFloat(temp.getText()
								.toString().trim());
						float myMinData = Float.parseFloat(tasks.get(questionNO)
								.getMinValue());
						// A failed maximum check also fails here, even when the value is above the
						// minimum, so the maximum error is not overwritten by a later pass. Both
						// error texts can be joined into one toast.
						if (!isCauseByMax && myTempData >= myMinData) {
							isCondition = true;
							System.out.println("myTempDataMIN = " + myTempData);
						} else {
							myTempString = myTempString + " "
									+ getString(R.string.activity161)
									+ myMinData;
						}
					}
				}
			}
			
			// Validation failures are bypassed when the question is optional ("0"), so an optional
			// field with a badly formatted value still gets saved and the pager advances.
			if (isCondition||"0".endsWith(tasks.get(questionNO).getMustAnswer())) {
				if (tasks.get(questionNO).getMustAnswer().equals("1")) {		// 必答题判断
					if (!temp.getText().toString().trim().equals("")) {
						// Answers are kept one per question, indexed by questionNO. When size is
						// at most questionNO no entry exists yet and one is appended; otherwise
						// the existing entry at questionNO is overwritten, so revisiting a page
						// edits rather than duplicates.
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											temp.getText().toString().trim()));
							showNextQuestion();
						} else {
							// 修改回答
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
									.get(questionNO)).setAnswer(
											temp.getText().toString().trim());
							showNextQuestion();
						}
						endTaskNoAnswer = false;
					} else {					// 如果没输入内容
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							// Even an unanswered required question gets a placeholder entry, so
							// the answer list stays aligned with question indexes.
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId()));
						}
						// The increment is undone when upStatus is "0", so questionNO only moves
						// forward here when upStatus is something else. The pager is then sent
						// back to the page just left, keeping the user on the unanswered question.
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1,true);
						if (mustAnswer) {
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
					}
				} else {// 不是必答题,但如果答了就必须符合格式
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(), temp
										.getText().toString().trim()));
						showNextQuestion();
					} else {
						// 修改回答
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
								.get(questionNO)).setAnswer(
										temp.getText().toString().trim());
						showNextQuestion();
					}
				}
			} else {
				// myTempString holds the format message plus any range messages, each added with a
				// leading space.
				Tools.getToast(mContext, myTempString, Toast.LENGTH_SHORT).show();
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId()));
				}
				questionNO++;
				if (upStatus.equals("0")) {
					questionNO--;
				}
				questionViewPager.setCurrentItem(currentItem - 1, true);
			}
			break;
		case 3:
			temp = (EditText) tempView.findViewById(R.id.thirdTaskContent);
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {		// 必答题判断
				if (!temp.getText().toString().trim().equals("")) {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(),
										temp.getText().toString().trim()));
						showNextQuestion();
					} else {
						// 修改回答
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setAnswer(temp.getText().toString().trim());
						showNextQuestion();
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line2694");
					}
					endTaskNoAnswer = true;
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), temp
									.getText().toString().trim()));
					showNextQuestion();
				} else {
					// 修改回答
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
							.setAnswer(temp.getText().toString().trim());
					showNextQuestion();
				}
			}
			break;
		case 5://单选
			Log.e("next的case 5", "单选进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			RadioGroup group = (RadioGroup) tempView.findViewById(R.id.fiveTaskRadioGroup);
			EditText otherAnswer = (EditText) tempView.findViewById(R.id.otherAnswer);
			// Options are separated by backticks. A checked id equal to the option count means the
			// extra "other" button, which follows the listed options, so radio ids must be
			// assigned from the option order.
			String[] singleCheckArr = tasks.get(questionNO).getOptionValue().split("`");
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {// 必答判断
				int checkId = group.getCheckedRadioButtonId();
				if (checkId != -1) {
					String answer;
					if (checkId == singleCheckArr.length) {
						// 选择了其他：status 为 "2" 时保存选项序号，否则保存其他项的输入内容
						if (tasks.get(questionNO).getStatus().equals("2")) {
							answer = String.valueOf(checkId);
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId(), answer));
								showNextQuestion();
							} else {
								// 修改回答
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
										.setAnswer(answer);
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
										.setOtherAnswer("");
								showNextQuestion();
							}
						} else {
							answer = otherAnswer.getText().toString();
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId(), "", "", answer));
								showNextQuestion();
							} else {
								// 修改回答
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
										.setAnswer("");
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
										.setOtherAnswer(answer);
								showNextQuestion();
							}
						}
					} else {
						answer = String.valueOf(checkId);
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(), answer));
							showNextQuestion();
						} else {
							// 修改回答
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
									.setAnswer(answer);
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
									.setOtherAnswer("");
							showNextQuestion();
						}
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if ("0".equals(upStatus)) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line2772");
					}
					endTaskNoAnswer = true;
				}
			} else {
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					int checkId = group.getCheckedRadioButtonId();
					if (checkId == -1) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					} else if (checkId == singleCheckArr.length) {
						String answer = otherAnswer.getText().toString();
						allSaveQuestionAnswer
								.getAnswers()
								.add(saveAnswer(
										tasks.get(questionNO).getId(), "", "",
										answer));
					} else {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(),
										checkId + ""));
					}
					showNextQuestion();
				} else {
					// 修改回答
					// checkId 为 -1 则表示未被选择. 重置答题情况
					int checkId = group.getCheckedRadioButtonId();
					// For an optional question, clearing the selection resets both fields to empty
					// instead of keeping the old choice.
					if (checkId == -1) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setAnswer("");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setOtherAnswer("");
					} else if (checkId == singleCheckArr.length) {
						String answer = otherAnswer.getText().toString();
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setAnswer("");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setOtherAnswer(answer);
					} else {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setAnswer(checkId + "");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setOtherAnswer("");
					}
					showNextQuestion();
				}
			}
			break;
		case 7:
			LinearLayout linearLayout = (LinearLayout) tempView.findViewById(R.id.sevenTaskContent);
			String[] checkValues = tasks.get(questionNO).getOptionValue().split("`");				// 选项内容
			List<String> checkedValues = new ArrayList<>();// 选中的值集合
			List<Integer> checkedValuesNO = new ArrayList<>();// 选中的序号集合
			List<String> checkedValuesOther = new ArrayList<>();// 选中的其他选项值集合
			boolean isHad = false;
			boolean isCheckOther = false;
			int childSum = linearLayout.getChildCount();
			// The loop index is used both as the option index (checkValues[i]) and as the child
			// position, so plain CheckBox children must come first and in option order. Any
			// non-CheckBox child is treated as the "other" row that holds editTextPlus and
			// checkBoxPlus.
			for (int i = 0; i < childSum; ++i) {
				View temp_view = linearLayout.getChildAt(i);
				if (temp_view instanceof CheckBox) {
					// 如果没有被选中就是false
					isHad = ((CheckBox) temp_view).isChecked();
					if (isHad) {
						// 保存选中的选项值
						if (checkValues != null && checkValues.length > 1) {
							checkedValues.add(checkValues[i]);
						}
						// 保存选中的选项序号
						checkedValuesNO.add(temp_view.getId());
					}
				} else {
					final EditText editText = (EditText) temp_view.findViewById(R.id.editTextPlus);
					final CheckBox checkBox = (CheckBox) temp_view.findViewById(R.id.checkBoxPlus);

					// 如果没有被选中就是false
					isHad = checkBox.isChecked();
					if (isHad) {
						isCheckOther = true;
						// 保存选中的选项值
						checkedValues.add(editText.getText().toString().trim());
						checkedValuesOther.add(editText.getText().toString().trim());
					}

				}
			}

			// When otherText is "2" and "other" is ticked together with any other choice, the
			// question is rejected. In that case "other" must be the only selection.
			if(!"0".equals(tasks.get(questionNO).getMustAnswer())){
				if("2".equals(tasks.get(questionNO).getOtherText())){
					if(isCheckOther){
						if(!checkedValues.isEmpty()&&checkedValues.size() > 1){
							Tools.getToast(mContext,getString(R.string.activity163),Toast.LENGTH_SHORT).show();
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId()));
							}
							questionNO++;
							if (upStatus.equals("0")) {
								questionNO--;
							}
							questionViewPager.setCurrentItem(currentItem - 1, true);
							// This break leaves the whole switch, so nothing below is saved for
							// this page.
							break;
						}
					}
				}
			}
			
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {// 必答判断
				if (!checkedValues.isEmpty()) {
					StringBuffer sbf = new StringBuffer();
					StringBuffer sbfan = new StringBuffer();
					StringBuffer sbfanOther = new StringBuffer();
					int maxCondition = 0;
					// maxValue must parse as an integer; null or blank throws
					// NumberFormatException. A value of 0 means no limit and is replaced by 10000.
					if( Integer.parseInt(tasks.get(questionNO).getMaxValue())  == 0){
						maxCondition = 10000;
					}else{
						maxCondition = Integer.parseInt(tasks.get(questionNO).getMaxValue());
					}
					// Too many selections only shows a toast and returns to the page. No answer is
					// saved, and questionNO and endTaskNoAnswer are left as they are.
					if (checkedValues.size() > maxCondition) {
						Tools.getToast(mContext,getString(R.string.activity85)+ tasks.get(questionNO).getMaxValue()+ getString(R.string.activity86),Toast.LENGTH_SHORT).show();
						questionViewPager.setCurrentItem(currentItem - 1, true);
					} else {
						// 以逗号分隔
						for (int i = 0; i < checkedValues.size(); ++i) {
							if (i == (checkedValues.size() - 1)) {
								sbf.append(checkedValues.get(i));
							} else {
								sbf.append(checkedValues.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesNO.size(); ++i) {
							if (i == (checkedValuesNO.size() - 1)) {
								sbfan.append(checkedValuesNO.get(i));
							} else {
								sbfan.append(checkedValuesNO.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesOther.size(); ++i) {
							if (i == (checkedValuesOther.size() - 1)) {
								sbfanOther.append(checkedValuesOther.get(i));
							} else {
								sbfanOther.append(checkedValuesOther.get(i)
										+ ",");
							}
						}
						// 保存答案
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											sbfan.toString(), "",
											sbfanOther.toString()));
							showNextQuestion();
						} else {
							// 修改回答
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
									.get(questionNO)).setAnswer(sbfan.toString());
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
									.setOtherAnswer(sbfanOther.toString());
							showNextQuestion();
						}
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
				}
			} else {// 不是必答题,但如果答了就必须符合格式
				if (!checkedValues.isEmpty()) {
					StringBuffer sbf = new StringBuffer();
					StringBuffer sbfan = new StringBuffer();
					StringBuffer sbfanOther = new StringBuffer();
					int maxCondition = 0;
					if( Integer.parseInt(tasks.get(questionNO).getMaxValue())  == 0){
						maxCondition = 10000;
					}else{
						maxCondition = Integer.parseInt(tasks.get(questionNO).getMaxValue());
					}
					if (checkedValues.size() > maxCondition) {
						Tools.getToast(mContext,getString(R.string.activity85)+ tasks.get(questionNO).getMaxValue()+ getString(R.string.activity86),Toast.LENGTH_SHORT).show();
						questionViewPager.setCurrentItem(currentItem - 1, true);
					} else {
						// 以逗号分隔
						for (int i = 0; i < checkedValues.size(); ++i) {
							if (i == (checkedValues.size() - 1)) {
								sbf.append(checkedValues.get(i));
							} else {
								sbf.append(checkedValues.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesNO.size(); ++i) {
							if (i == (checkedValuesNO.size() - 1)) {
								sbfan.append(checkedValuesNO.get(i));
							} else {
								sbfan.append(checkedValuesNO.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesOther.size(); ++i) {
							if (i == (checkedValuesOther.size() - 1)) {
								sbfanOther.append(checkedValuesOther.get(i));
							} else {
								sbfanOther.append(checkedValuesOther.get(i)
										+ ",");
							}
						}
						// 保存答案
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											sbfan.toString(), "",
											sbfanOther.toString()));
							showNextQuestion();
						} else {
							// 修改回答
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
									.get(questionNO)).setAnswer(sbfan.toString());
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
									.setOtherAnswer(sbfanOther.toString());
							showNextQuestion();
						}
					}
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(), "",
										"", ""));
						showNextQuestion();
					} else {
						// 修改回答
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setAnswer("");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
								.setOtherAnswer("");
						showNextQuestion();
					}
				}
			}
			break;
		case 15:// 图片
			// This page is looked up by questionNO instead of currentItem - 1, unlike the other
			// cases, so the two must point at the same page.
			EditText photo_note = (EditText) list.get(questionNO).findViewById(R.id.endTaskContent);	// 获取当前图片说明输入框
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {
				if (tasks.get(questionNO).getExplainMedia().equals("1")) { 	// tasks.get(questionNO).getExplainMedia()是否插入说明
					// get(questionNO) requires an answer entry to exist already, normally one
					// added by the photo flow. If isBuilt() is false it short-circuits and the
					// lookup is skipped.
					if (!isBuilt() || ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(
							questionNO)).getImage().equals("")
							|| photo_note.getText().toString().equals("")) {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							// Type "3" marks an image answer in a placeholder entry.
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											"", "", "", "3"));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line2994");
						}
						endTaskNoAnswer = true;
					} else {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers()
								.get(questionNO))
								.setAnswer(photo_note.getText().toString());
						showNextQuestion();
						endTaskNoAnswer = false;
					}
				} else {
					if (!isBuilt() || ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("")) {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											"", "", "", "3"));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3016");
						}
						endTaskNoAnswer = true;
					} else {
						Log.e("next的case 15", "图片题走我跳过的Line3323");
						showNextQuestion();
						endTaskNoAnswer = false;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveImageAnswer(tasks.get(questionNO).getId(),
									photo_note.getText().toString(), "", "3"));
					Log.e("next的case 15", "图片题走我跳过的Line3350");
					showNextQuestion();
				} else {
					// 修改回答 photo_note
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
							.setAnswer(photo_note.getText().toString());
					Log.e("next的case 15", "图片题走我跳过的Line3355");
					showNextQuestion();
				}
			}
			break;
		case 16:
			Log.e("next的case 16", "上传二维码/条形码进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			TextView twoCodeInfo = (TextView) tempView.findViewById(R.id.twoCodeInfo);
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {// 必答判断
				if (!twoCodeInfo.getText().toString().trim().equals("")) {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(),
										twoCodeInfo.getText().toString().trim()));
						showNextQuestion();
					} else {
						// 修改回答
						((SaveQuestionAnswer) allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO))
								.setAnswer(
										twoCodeInfo.getText().toString().trim());
						showNextQuestion();
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3065");
					}
					endTaskNoAnswer = true;
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(),
									twoCodeInfo.getText().toString().trim()));
					showNextQuestion();
				} else {
					// 修改回答
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO))
							.setAnswer(twoCodeInfo.getText().toString().trim());
					showNextQuestion();
				}
			}
			break;
		case 17:
			Log.e("next的case 17", "上传音频进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {
				// For audio ("5") and video ("6"), a first visit with no entry always blocks a
				// required question. A placeholder is created, and only an entry already filled
				// elsewhere lets the pager advance.
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "5"));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3101");
					}
					endTaskNoAnswer = true;
				} else {
					// A non-empty answer on the existing entry counts as answered; the answer
					// itself is set outside this method.
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3117");
						}
						endTaskNoAnswer = true;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "5"));
					showNextQuestion();
				} else {
					// For an optional question, an existing entry is kept untouched and the pager
					// simply advances.
					showNextQuestion();
				}
			}
			break;
		case 18:
			Log.e("next的case 18", "上传视频进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {// 必答判断
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "6"));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3144");
					}
					endTaskNoAnswer = true;
				} else {
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3159");
						}
						endTaskNoAnswer = true;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "6"));
					showNextQuestion();
				} else {
					showNextQuestion();
				}
			}
			break;
		case 19:// 文字说明题
			Log.e("next的case 19", "文字说明题进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {// 必答判断
				// A required text-description question is answered only through an entry filled
				// elsewhere. A fresh placeholder never passes on the first visit.
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId()));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3187");
					}
					endTaskNoAnswer = true;
				} else {
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3203");
						}
						endTaskNoAnswer = true;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId()));
					showNextQuestion();
				} else {
					showNextQuestion();
				}
			}
			break;
		case 20:// 品类题
			System.out.println("next的case 20 品类题进来了");
			System.out.println("此时的questionNO为:----------------------------"+ String.valueOf(questionNO));
			// Static selection state and set3 are reset on every visit so state from the previous
			// category question does not carry over.
			select_item = -1;
			set3.clear();
			for (int i = 0; i < tasks.size(); i++) {
				System.out.println("任务必答情况:" + tasks.get(i).getMustAnswer());
			}
			// 单引号转义后再拼进查询条件
			String pinleiId = tasks.get(questionNO).getId();
			// Category answers are read from FinalDb by pinleiId. The id is inlined with single
			// quotes doubled, so an id containing ' does not break the WHERE clause.
			List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(
					Answers_pinlei.class, "pinleiId ='"
							+ (pinleiId == null ? null : pinleiId.replace("'", "''")) + "'");// 根据问题的ID找答案

			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {
				// 检查是否填完答案，若填完答案，则跳转
				if (answers_pinleiList == null || answers_pinleiList.size() <= 0) {
					Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
					questionViewPager.setCurrentItem(currentItem - 1, true);
					// myPinleiFlag 0 marks that the required category or paging check failed; a
					// successful category pass resets it to -1.
					myPinleiFlag = 0;
					return;
				}
			}
			// answers_pinleiList is assumed non-null here, because an optional question skips the
			// null check above.
			System.out.println("品类 answers_pinleiList size:"
					+ answers_pinleiList.size() + "mustanswer"
					+ tasks.get(questionNO).getMustAnswer() + "pinleiId ="
					+ tasks.get(questionNO).getId());
			// The entry is appended on every pass without the size check used elsewhere, so
			// revisiting this page adds another entry for the same question.
			allSaveQuestionAnswer.getAnswers().add(
					saveAnswer(tasks.get(questionNO).getId()));
			showNextQuestion();
			myPinleiFlag = -1;
			break;
		case 21:// 分页题
			System.out.println("next的case 20 分页题进来了");
			System.out.println("此时的questionNO为:----------------------------"
					+ String.valueOf(questionNO));
			System.out.println("pinleiId ="
					+ tasks.get(questionNO).getId());

			// The page's answers must be written to the database before the query below, otherwise
			// answers just entered would not be seen.
			savePagingAnswersToDB(tasks.get(questionNO).getId());

			// 单引号转义后再拼进查询条件
			String fenyeId = tasks.get(questionNO).getId();
			List<Answers_pinlei> answers_fenyeList = db.findAllByWhere(
					Answers_pinlei.class,
					"pinleiId ='" + (fenyeId == null ? null : fenyeId.replace("'", "''")) + "'");
			// 数据库里回答的结果集合 如果回答了就加入这个列表
			List answers_BigList = new ArrayList();

			if (answers_fenyeList != null) {
				if (answers_fenyeList.size() > 0) {
					for (int i = 0; i < answers_fenyeList.size(); i++) {
						answers_BigList.add(answers_fenyeList.get(i).getQid());
					}
				}
			}

			// 题目必须集合
			List answers_SmallList = (List) map_pagingMustAnswer
					.get(("mustAnswerList" + tasks.get(questionNO).getId()));

			System.out.println("answers_fenyeList.size()="+ answers_fenyeList.size());
			System.out.println("answers_SmallList.size()="+ answers_SmallList.size());
			System.out.println("answers_BigList.size()=" + answers_BigList.size());


			// A required page fails when it has no stored answers or when isMathchedPaging rejects
			// the required list against the answered qids.
			if (!"0".equals(tasks.get(questionNO).getMustAnswer())
					// 是否必答 1必答 0非必答
					&& (answers_fenyeList == null
							|| answers_fenyeList.size() <= 0 || !isMathchedPaging(
								answers_SmallList, answers_BigList))) {
				Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
				questionViewPager.setCurrentItem(currentItem - 1, true);
				myPinleiFlag = 0;
				return;
			}
			System.out.println("分页 answers_pinleiList size:"
					+ answers_SmallList.size() + "mustanswer"
					+ tasks.get(questionNO).getMustAnswer() + "pinleiId ="
					+ tasks.get(questionNO).getId());
			// Like the category case, this appends without the size check, so every pass adds an
			// entry.
			allSaveQuestionAnswer.getAnswers().add(
					saveAnswer(tasks.get(questionNO).getId()));
			showNextQuestion();
			break;
		default:
			break;
		}
	}


}
