package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.Questionnaire.answer;
import static com.selvalia.taskmobile.module.task.Questionnaire.counter;
import static com.selvalia.taskmobile.module.task.Questionnaire.page;
import static com.selvalia.taskmobile.module.task.Questionnaire.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

	@Test
	public void openingTheQuestionnaireFromTheTaskShowsItsFirstPageWithTheCounter() {
		QuestionActivity q = Questionnaire.open("13900060001", "1001", "100101");
		assertEquals("1", counter(q));
		assertEquals("15", ((TextView) q.findViewById(R.id.sumNO)).getText().toString());
	}

	@Test
	public void aWronglyAnsweredQuestionKeepsTheUserOnItAndARightAnswerMovesOn() {
		QuestionActivity q = Questionnaire.open("13900060002", "1001", "100101");
		answer(q, "您的手机号", R.id.secondTaskEdit, "12345");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("1", counter(q));
		answer(q, "您的手机号", R.id.secondTaskEdit, "13800138000");
		assertEquals("2", counter(q));
	}

	@Test
	public void textAnswersAreCheckedByTheirInputTypeAndRange() {
		QuestionActivity q = Questionnaire.open("13900060003", "1001", "100101");
		answer(q, "您的手机号", R.id.secondTaskEdit, "13800138000");
		answer(q, "您的电子邮箱", R.id.secondTaskEdit, "someone@");
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		assertEquals("2", counter(q));
		answer(q, "您的电子邮箱", R.id.secondTaskEdit, "a@b.cn");
		assertEquals("3", counter(q));
		answer(q, "您的年龄", R.id.secondTaskEdit, "2.5");
		assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
		answer(q, "您的年龄", R.id.secondTaskEdit, "150");
		assertEquals(" 最大值为100.0 最小值为1.0", ShadowToast.getTextOfLatestToast());
		answer(q, "您的年龄", R.id.secondTaskEdit, "0");
		assertEquals(" 最小值为1.0", ShadowToast.getTextOfLatestToast());
		assertEquals("3", counter(q));
		answer(q, "您的年龄", R.id.secondTaskEdit, "30");
		answer(q, "您的身高（米，一位小数）", R.id.secondTaskEdit, "1.75");
		assertEquals("请输入保留一位小数的数字", ShadowToast.getTextOfLatestToast());
		answer(q, "您的身高（米，一位小数）", R.id.secondTaskEdit, "1.7");
		answer(q, "本次消费金额（元，两位小数）", R.id.secondTaskEdit, "12.555");
		assertEquals("请输入保留两位小数的数字", ShadowToast.getTextOfLatestToast());
		assertEquals("5", counter(q));
		answer(q, "本次消费金额（元，两位小数）", R.id.secondTaskEdit, "12.50");
		assertEquals("6", counter(q));
	}

	@Test
	public void choicesTakeOtherAnswersWithinTheirLimitsAndFeedLaterQuestions() {
		QuestionActivity q = Questionnaire.open("13900060004", "1001", "100101");
		fillTexts(q);
		right(q);
		assertEquals("此题为必答题，请先作答", ShadowToast.getTextOfLatestToast());
		assertEquals("6", counter(q));
		View fruit = page(q, "您最常吃的水果");
		((RadioButton) fruit.findViewById(1)).setChecked(true);
		right(q);
		assertEquals("7", counter(q));
		View colours = page(q, "您喜欢的颜色（最多两项）");
		((CheckBox) colours.findViewById(0)).setChecked(true);
		((CheckBox) colours.findViewById(R.id.checkBoxPlus)).setChecked(true);
		right(q);
		assertEquals("“其他选项”不能与其他选项同时选择", ShadowToast.getTextOfLatestToast());
		assertEquals("7", counter(q));
		((CheckBox) colours.findViewById(R.id.checkBoxPlus)).setChecked(false);
		((CheckBox) colours.findViewById(1)).setChecked(true);
		((CheckBox) colours.findViewById(2)).setChecked(true);
		right(q);
		assertEquals("最多可选2项", ShadowToast.getTextOfLatestToast());
		assertEquals("7", counter(q));
		((CheckBox) colours.findViewById(0)).setChecked(false);
		right(q);
		assertEquals("8", counter(q));
		RadioGroup favourite = (RadioGroup) page(q, "其中最喜欢哪一个").findViewById(R.id.fiveTaskRadioGroup);
		assertEquals(2, favourite.getChildCount());
		assertEquals("绿", ((RadioButton) favourite.getChildAt(0)).getText().toString());
		assertEquals("蓝", ((RadioButton) favourite.getChildAt(1)).getText().toString());
		((RadioButton) favourite.getChildAt(1)).setChecked(true);
		right(q);
		assertEquals("9", counter(q));
		assertTrue(page(q, "接下来请为香蕉拍照") != null);
	}

	/** Answers the five text questions. */
	private static void fillTexts(QuestionActivity q) {
		answer(q, "您的手机号", R.id.secondTaskEdit, "13800138000");
		answer(q, "您的电子邮箱", R.id.secondTaskEdit, "a@b.cn");
		answer(q, "您的年龄", R.id.secondTaskEdit, "30");
		answer(q, "您的身高（米，一位小数）", R.id.secondTaskEdit, "1.7");
		answer(q, "本次消费金额（元，两位小数）", R.id.secondTaskEdit, "12.50");
	}

	@Test
	public void submittingNowUploadsThePhotosSendsTheAnswersAndSharesTheTask() {
		QuestionActivity q = Questionnaire.open("13900060005", "1002", "100201", "1");
		((RadioButton) page(q, "门店是否营业").findViewById(0)).setChecked(true);
		right(q);
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		right(q);
		answer(q, "备注", R.id.secondTaskEdit, "门口在修路");
		assertEquals("3", counter(q));
		q.findViewById(R.id.endTaskQuickCommit).performClick();
		Intent share = Questionnaire.waitForStart(q, ShareTaskActivity.class);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		State st = AppTestSupport.server().state();
		State.Answer a = st.answers.get(st.answers.size() - 1);
		assertEquals("1002", a.taskId);
		assertEquals("100201", a.subTaskId);
		assertEquals(1, st.byPhone("13900060005").pending);
		String photo = new JsonParser().parse(a.json).getAsJsonObject().getAsJsonArray("answers").get(1).getAsJsonObject().get("image").getAsString();
		boolean stored = false;
		for (String key : st.uploads.keySet())
			stored |= key.endsWith("/" + a.responseId + "/202/" + photo);
		assertTrue(stored);
		assertTrue(q.isFinishing());
		ShareTaskActivity s = AppTestSupport.open(share);
		s.back(null);
		Intent back = shadowOf(s).getNextStartedActivity();
		assertEquals(TaskDescripeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1002", back.getStringExtra("taskId"));
	}
}
