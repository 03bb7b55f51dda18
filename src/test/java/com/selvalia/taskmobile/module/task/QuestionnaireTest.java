/*
 * Drives QuestionActivity through the shared Questionnaire helpers against the test server, whose
 * State the tests read and sometimes change. The tests cover the first page with its counter and
 * guide overlay, the checks on text and choice answers, and the skip and end logic that the
 * WebView bridge answers. They also cover submitting now or later, a failed upload with retry, a
 * refused submission, saving and resuming or discarding a draft, and closing on a changed or empty
 * questionnaire. Each check reads the page counter or the latest toast or dialog after a tap,
 * because the helpers idle the main looper after each action.
 */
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

	@Test
	public void openingTheQuestionnaireFromTheTaskShowsItsFirstPageWithTheCounterAndTheGuide() {
		QuestionActivity q = Questionnaire.open("13900060001", "1001", "100101");
		assertEquals("1", counter(q));
		// Questionnaire 1001 has 15 questions in all.
		assertEquals("15", ((TextView) q.findViewById(R.id.sumNO)).getText().toString());
		// The questionnaire is cached on external storage under TOPIC as <taskId>.txt, and it may
		// be written after the first page shows, so the test waits for a non-empty file.
		final File cached = new File(Environment.getExternalStorageDirectory().getPath() + SysCons.TOPIC + "/1001.txt");
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return cached.length() > 0;
			}
		});
		// The guide is expected as the last child of the r3 layout, and tapping it removes it from
		// that layout, so indexOfChild returns -1.
		ViewGroup root = (ViewGroup) q.findViewById(R.id.r3);
		View guide = root.getChildAt(root.getChildCount() - 1);
		assertTrue(guide instanceof ImageView);
		guide.performClick();
		assertEquals(-1, root.indexOfChild(guide));
		// For questionnaire 1003 the last child is not an ImageView, so no guide covers the page
		// there.
		q = Questionnaire.open("13900060013", "1003", "100301");
		root = (ViewGroup) q.findViewById(R.id.r3);
		assertTrue(!(root.getChildAt(root.getChildCount() - 1) instanceof ImageView));
	}

	@Test
	public void aWronglyAnsweredQuestionKeepsTheUserOnItAndARightAnswerMovesOn() {
		QuestionActivity q = Questionnaire.open("13900060002", "1001", "100101");
		// An invalid number brings up a toast and leaves the counter on 1; a valid one moves it to
		// 2.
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
		// An address with nothing after the @ is refused, and the counter stays on 2.
		answer(q, "您的电子邮箱", R.id.secondTaskEdit, "someone@");
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		assertEquals("2", counter(q));
		answer(q, "您的电子邮箱", R.id.secondTaskEdit, "a@b.cn");
		assertEquals("3", counter(q));
		// Age must be a whole number from 1 to 100. "2.5" gets the integer message, "150" a
		// message naming both bounds, "0" one naming only the minimum, and the counter stays on 3
		// throughout.
		answer(q, "您的年龄", R.id.secondTaskEdit, "2.5");
		assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
		answer(q, "您的年龄", R.id.secondTaskEdit, "150");
		assertEquals(" 最大值为100.0 最小值为1.0", ShadowToast.getTextOfLatestToast());
		answer(q, "您的年龄", R.id.secondTaskEdit, "0");
		assertEquals(" 最小值为1.0", ShadowToast.getTextOfLatestToast());
		assertEquals("3", counter(q));
		answer(q, "您的年龄", R.id.secondTaskEdit, "30");
		// Height allows one decimal place, so "1.75" is refused and "1.7" accepted.
		answer(q, "您的身高（米，一位小数）", R.id.secondTaskEdit, "1.75");
		assertEquals("请输入保留一位小数的数字", ShadowToast.getTextOfLatestToast());
		answer(q, "您的身高（米，一位小数）", R.id.secondTaskEdit, "1.7");
		answer(q, "本次消费金额（元，两位小数）", R.id.secondTaskEdit, "12.555");
		assertEquals("请输入保留两位小数的数字", ShadowToast.getTextOfLatestToast());
		// The amount allows two decimal places; "12.555" is refused, leaving the counter on 5
		// until "12.50" moves it to 6.
		assertEquals("5", counter(q));
		answer(q, "本次消费金额（元，两位小数）", R.id.secondTaskEdit, "12.50");
		assertEquals("6", counter(q));
	}

	@Test
	public void choicesTakeOtherAnswersWithinTheirLimitsAndFeedLaterQuestions() {
		QuestionActivity q = Questionnaire.open("13900060004", "1001", "100101");
		Questionnaire.fillTexts(q);
		// Moving on from the fruit page with nothing chosen shows the required-answer toast and
		// stays on 6.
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
		// Box 0 together with the "other" box is refused.
		right(q);
		assertEquals("“其他选项”不能与其他选项同时选择", ShadowToast.getTextOfLatestToast());
		assertEquals("7", counter(q));
		((CheckBox) colours.findViewById(R.id.checkBoxPlus)).setChecked(false);
		((CheckBox) colours.findViewById(1)).setChecked(true);
		((CheckBox) colours.findViewById(2)).setChecked(true);
		// Boxes 0, 1 and 2 are three picks against a limit of two; unchecking box 0 leaves two,
		// and the page then moves on to 8.
		right(q);
		assertEquals("最多可选2项", ShadowToast.getTextOfLatestToast());
		assertEquals("7", counter(q));
		((CheckBox) colours.findViewById(0)).setChecked(false);
		right(q);
		assertEquals("8", counter(q));
		// Question 8 offers exactly two options, in order, which the test takes as the colours
		// kept on page 7.
		RadioGroup favourite = (RadioGroup) page(q, "其中最喜欢哪一个").findViewById(R.id.fiveTaskRadioGroup);
		assertEquals(2, favourite.getChildCount());
		assertEquals("绿", ((RadioButton) favourite.getChildAt(0)).getText().toString());
		assertEquals("蓝", ((RadioButton) favourite.getChildAt(1)).getText().toString());
		((RadioButton) favourite.getChildAt(1)).setChecked(true);
		right(q);
		assertEquals("9", counter(q));
		assertTrue(page(q, "接下来请为香蕉拍照") != null);
	}

	@Test
	public void submittingNowUploadsThePhotosSendsTheAnswersAndSharesTheTask() {
		// Task 1002 is opened with addressStatus "1"; its photo page calls the camera through
		// takePhoto.
		QuestionActivity q = Questionnaire.open("13900060005", "1002", "100201", "1");
		((RadioButton) page(q, "门店是否营业").findViewById(0)).setChecked(true);
		right(q);
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		right(q);
		answer(q, "备注", R.id.secondTaskEdit, "门口在修路");
		assertEquals("3", counter(q));
		// Quick commit uploads the photo, sends the answers, shows a success toast and starts
		// ShareTaskActivity.
		q.findViewById(R.id.endTaskQuickCommit).performClick();
		Intent share = AppTestSupport.next(ShareTaskActivity.class);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		State st = AppTestSupport.server().state();
		State.Answer a = st.answers.get(st.answers.size() - 1);
		assertEquals("1002", a.taskId);
		assertEquals("100201", a.subTaskId);
		assertEquals(st.byPhone("13900060005").uId, a.uId);
		// The second answer's image field names the photo, and some upload key must end in
		// /<responseId>/202/<that name>.
		String photo = new JsonParser().parse(a.json).getAsJsonObject().getAsJsonArray("answers").get(1).getAsJsonObject().get("image").getAsString();
		boolean stored = false;
		for (String key : st.uploads.keySet())
			stored |= key.endsWith("/" + a.responseId + "/202/" + photo);
		assertTrue(stored);
		assertTrue(q.isFinishing());
		ShareTaskActivity s = AppTestSupport.open(share);
		// Leaving the share screen returns to task 1002's detail screen.
		s.back(null);
		Intent back = shadowOf(s).getNextStartedActivity();
		assertEquals(TaskDescripeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1002", back.getStringExtra("taskId"));
	}

	@Test
	public void aFailedUploadGetsTheCodesMessageAndARetrySendsWhatIsLeft() {
		QuestionActivity q = Questionnaire.open("13900060006", "1002", "100201", "1");
		((RadioButton) page(q, "门店是否营业").findViewById(0)).setChecked(true);
		right(q);
		Questionnaire.takePhoto(q, "请拍摄门店照片");
		right(q);
		// The newest file in SAVE_PICTURES is taken as the photo just written; renaming it away
		// makes its upload fail.
		File photo = null;
		for (File f : new File(SysCons.SAVE_PICTURES).listFiles())
			if (photo == null || f.lastModified() > photo.lastModified())
				photo = f;
		File away = new File(photo.getPath() + ".away");
		assertTrue(photo.renameTo(away));
		q.findViewById(R.id.endTaskQuickCommit).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return "部分文件上传失败，请重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The answer count is recorded after the failure, so the retry with the file restored must
		// add exactly one answer.
		int stored = AppTestSupport.server().state().answers.size();
		assertTrue(away.renameTo(photo));
		q.findViewById(R.id.endTaskQuickCommit).performClick();
		AppTestSupport.next(ShareTaskActivity.class);
		assertEquals(stored + 1, AppTestSupport.server().state().answers.size());
	}

	@Test
	public void aSubmissionTheServerRefusesShowsItsMessageAndKeepsTheAnswers() {
		QuestionActivity q = Questionnaire.open("13900060007", "1003", "100301");
		answer(q, "您的姓名", R.id.secondTaskEdit, "张三");
		State st = AppTestSupport.server().state();
		// Removing the user from the server state makes the submission fail with the server's
		// "user does not exist" message while the questionnaire stays open.
		st.users.remove(st.byPhone("13900060007"));
		q.findViewById(R.id.endTaskQuickCommit).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!q.isFinishing());
	}

	@Test
	public void submittingLaterKeepsTheAnswersForMyTasks() throws Exception {
		QuestionActivity q = Questionnaire.open("13900060008", "1003", "100301");
		answer(q, "您的姓名", R.id.secondTaskEdit, "李四");
		// Submitting later shows a saved toast, starts TabActivityGroup and serialises an
		// AllSaveQuestionAnswer under LATER_ANSWERS/<subTaskId>, whose first file is read back
		// here.
		q.findViewById(R.id.endTaskLaterCommit).performClick();
		assertEquals("已保存，可稍后在“我的任务”中提交", ShadowToast.getTextOfLatestToast());
		assertEquals(TabActivityGroup.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		File saved = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SysCons.LATER_ANSWERS + "/100301");
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved.listFiles()[0]));
		AllSaveQuestionAnswer later = (AllSaveQuestionAnswer) in.readObject();
		in.close();
		assertEquals("李四", later.getAnswers().get(0).getAnswer());
	}

	@Test
	public void savingAndLeavingOffersToResumeAndResumingRefillsEveryPage() {
		QuestionActivity q = Questionnaire.open("13900060009", "1003", "100301");
		answer(q, "您的姓名", R.id.secondTaskEdit, "王五");
		((CheckBox) page(q, "您常用的购物方式").findViewById(1)).setChecked(true);
		// Back followed by the positive button saves the draft and closes the screen; reopening
		// the same task asks whether to continue.
		q.onBackPressed();
		Questionnaire.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(q.isFinishing());

		q = Questionnaire.open("13900060009", "1003", "100301");
		AlertDialog resume = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("该任务有未完成的答卷，是否继续作答？", shadowOf(resume).getMessage().toString());
		Questionnaire.press(AlertDialog.BUTTON_POSITIVE);
		final QuestionActivity resumed = q;
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return ((ViewGroup) resumed.findViewById(R.id.questionViewPager)).getChildCount() > 0;
			}
		});
		// Resuming returns to page 2, where the user was when leaving, with the name and the
		// ticked box restored.
		assertEquals("2", counter(q));
		assertEquals("王五", ((EditText) page(q, "您的姓名").findViewById(R.id.secondTaskEdit)).getText().toString());
		assertTrue(((CheckBox) page(q, "您常用的购物方式").findViewById(1)).isChecked());
	}

	@Test
	public void discardingOnLeaveForgetsTheSavedAnswers() {
		QuestionActivity q = Questionnaire.open("13900060010", "1004", "100401");
		((RadioButton) page(q, "您对本次服务是否满意").findViewById(0)).setChecked(true);
		right(q);
		// The first leave keeps a draft, so the second open shows the resume dialog; the neutral
		// button on the second leave discards it, so the third open starts clean on page 1.
		q.onBackPressed();
		Questionnaire.press(AlertDialog.BUTTON_POSITIVE);
		q = Questionnaire.open("13900060010", "1004", "100401");
		Questionnaire.press(AlertDialog.BUTTON_POSITIVE);
		final QuestionActivity resumed = q;
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return ((ViewGroup) resumed.findViewById(R.id.questionViewPager)).getChildCount() > 0;
			}
		});
		q.onBackPressed();
		Questionnaire.press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(q.isFinishing());
		q = Questionnaire.open("13900060010", "1004", "100401");
		assertEquals("1", counter(q));
		assertTrue(!((RadioButton) page(q, "您对本次服务是否满意").findViewById(0)).isChecked());
	}

	@Test
	public void aQuestionWhoseLogicFailsIsSkipped() {
		QuestionActivity q = Questionnaire.open("13900060011", "1001", "100101");
		Questionnaire.fillTexts(q);
		((RadioButton) page(q, "您最常吃的水果").findViewById(2)).setChecked(true);
		right(q);
		assertEquals("7", counter(q));
		Questionnaire.bridge(q, "2==3", "false");
		Questionnaire.bridge(q, "2!=2", "false");
		assertEquals("8", counter(q));
	}

	@Test
	public void anEndConditionMetEndsTheQuestionnaireAndSubmitsWhatWasAnswered() {
		QuestionActivity q = Questionnaire.open("13900060012", "1001", "100101");
		Questionnaire.fillTexts(q);
		((RadioButton) page(q, "您最常吃的水果").findViewById(3)).setChecked(true);
		right(q);
		// Option 3 makes the end test "3==3" true, which brings up the end dialog instead of the
		// next page.
		Questionnaire.bridge(q, "3==3", "true");
		AlertDialog end = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("根据您的回答，问卷到此结束，请立即提交", shadowOf(end).getMessage().toString());
		// The answer count is taken before pressing, and the submission runs after the screen
		// starts finishing, so the test waits for the count to grow.
		int before = AppTestSupport.server().state().answers.size();
		Questionnaire.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(q.isFinishing());
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return AppTestSupport.server().state().answers.size() > before;
			}
		});
		State st = AppTestSupport.server().state();
		assertEquals(st.byPhone("13900060012").uId, st.answers.get(st.answers.size() - 1).uId);
	}

	@Test
	public void aQuestionnaireChangedOnTheServerSinceItWasCachedClosesThePage() {
		QuestionActivity q = Questionnaire.open("13900060013", "1004", "100401");
		// Leaving with the neutral button removes any draft, so the reopen goes straight to the
		// update check.
		q.onBackPressed();
		Questionnaire.press(AlertDialog.BUTTON_NEUTRAL);
		State st = AppTestSupport.server().state();
		synchronized (st) {
			// A newer update time for 1004 on the server than the one cached on the first open
			// should make the reopened screen show the update dialog.
			st.questionnaireUpdated.put("1004", "2025-06-01 10:00:00");
		}
		q = Questionnaire.open("13900060013", "1004", "100401");
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				return d != null && d.isShowing() && "问卷已更新，本页将关闭，请重新进入".equals(shadowOf(d).getMessage().toString());
			}
		});
		Questionnaire.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(q.isFinishing());
	}

	@Test
	public void aTaskWhoseQuestionnaireHasNoQuestionsSaysSoAndCloses() {
		// Questionnaire 1005 has no questions, so opening it shows a toast and finishes the
		// screen.
		QuestionActivity q = Questionnaire.open("13900060014", "1005", "100501");
		assertEquals("该任务没有题目", ShadowToast.getTextOfLatestToast());
		assertTrue(q.isFinishing());
	}
}
