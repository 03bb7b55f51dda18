/*
 * Checks the My Tasks screens, which merge answers saved on the device with review states fetched
 * from the server. TaskScreens.saveAnswer writes local answers into the later-answers or temp-save
 * folders, and answer() seeds the server's answer list for a user. The tests then switch the
 * screen's tabs and read the rows, delete or submit checked answers, and inspect the files and
 * server state that remain.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.AppTestSupport.next;
import static com.selvalia.taskmobile.AppTestSupport.viewWithText;
import static com.selvalia.taskmobile.module.task.TaskScreens.row;
import static com.selvalia.taskmobile.module.task.TaskScreens.rows;
import static com.selvalia.taskmobile.module.task.TaskScreens.tap;
import static com.selvalia.taskmobile.module.task.TaskScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class MyTasksTest {

	/**
	 * Adds a server-side answer for the user. The responseId is built from the user and subtask,
	 * so seeds differ. The status is spliced into endTime, so status 1 yields the end time the
	 * audited row must show.
	 */
	private static void answer(State.User u, String taskId, String subTaskId, String status) {
		State.Answer a = new State.Answer();
		a.uId = u.uId;
		a.taskId = taskId;
		a.subTaskId = subTaskId;
		a.status = status;
		a.responseId = "seed-" + u.uId + "-" + subTaskId;
		a.endTime = "2026-12-0" + status + " 12:00";
		AppTestSupport.server().state().answers.add(a);
	}

	/** "我的任务" of the work tab */
	private static OtherTasksActivity openMyTasks() {
		TaskActivity work = TaskScreens.openWorkTab();
		viewWithText(work, "我的任务").performClick();
		return AppTestSupport.open(next(OtherTasksActivity.class));
	}

	private static String title(OtherTasksActivity my) {
		return ((TextView) my.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void myTasksShowTheSavedAnswersAndTheServersReviewStates() throws Exception {
		State.User u = AppTestSupport.logIn("13900050301");
		TaskScreens.saveAnswer(SysCons.LATER_ANSWERS, "1001", "100101", "r1", "家庭饮食习惯调查_线上问卷");
		TaskScreens.saveAnswer(SysCons.TEMP_SAVE, "1002", "100201", "r2", "超市货架巡查_三里屯店");
		answer(u, "1002", "100202", "1");
		answer(u, "1004", "100401", "0");
		final OtherTasksActivity my = openMyTasks();
		// The screen opens on the uncommitted tab, which lists the later-answers file. The saved
		// name is split at its underscore into the task and subtask names.
		ListView list = rows(my, R.id.lv_content, 1);
		assertEquals(my.getString(R.string.othertask_uncommited), title(my));
		assertEquals("家庭饮食习惯调查", text(row(list, 0), R.id.survery_name));
		assertEquals("线上问卷", text(row(list, 0), R.id.sub_survery_name));
		// The audited and in-progress tab buttons become visible once the server's states have
		// arrived.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return my.findViewById(R.id.iv_edited).getVisibility() == View.VISIBLE
						&& my.findViewById(R.id.iv_editing).getVisibility() == View.VISIBLE;
			}
		});

		// The audited tab shows the status 1 answer for subtask 100202, and tapping that answer
		// opens the task description for the subtask.
		my.findViewById(R.id.iv_edited).performClick();
		assertEquals(my.getString(R.string.othertask_audited), title(my));
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return "国贸店".equals(text(row((ListView) my.findViewById(R.id.lv_content), 0), R.id.sub_survery_name));
			}
		});
		assertEquals("2026-12-01 12:00", text(row(list, 0), R.id.task_time));
		tap(list, 0);
		assertEquals("100202", next(TaskDescripeActivity.class).getStringExtra("subtaskId"));

		// The in-progress tab shows the status 0 answer.
		my.findViewById(R.id.iv_editing).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return "中关村".equals(text(row((ListView) my.findViewById(R.id.lv_content), 0), R.id.sub_survery_name));
			}
		});

		// The unfinished tab lists the temp-saved answer. Tapping it resumes the questionnaire for
		// its subtask with needRefresh false.
		my.findViewById(R.id.iv_unComplete).performClick();
		AppTestSupport.idle();
		assertEquals(my.getString(R.string.activity63), title(my));
		assertEquals("超市货架巡查", text(row(list, 0), R.id.survery_name));
		tap(list, 0);
		Intent resume = next(QuestionActivity.class);
		assertEquals("100201", resume.getStringExtra("subTaskId"));
		assertFalse(resume.getBooleanExtra("needRefresh", true));
	}

	@Test
	public void theOtherMyTasksScreenListsAnUnfinishedAnswerOnceAfterTheTabsAreTapped() throws Exception {
		AppTestSupport.logIn("13900050304");
		// External storage is marked mounted so the temp-save folder can be read. After tapping
		// the uncommitted tab and then the unfinished tab, the one temp answer must appear once,
		// not twice.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TaskScreens.saveAnswer(SysCons.TEMP_SAVE, "1002", "100201", "r2", "超市货架巡查_三里屯店");
		OtherTasksActivity_new my = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), OtherTasksActivity_new.class));
		AppTestSupport.idle();
		my.findViewById(R.id.iv_unCommit).performClick();
		my.findViewById(R.id.iv_unComplete).performClick();
		AppTestSupport.idle();
		assertEquals(1, ((ListView) my.findViewById(R.id.lv_content)).getAdapter().getCount());
	}

	@Test
	public void checkedAnswersAreDeletedAfterAConfirmAndNothingCheckedSaysSo() throws Exception {
		AppTestSupport.logIn("13900050302");
		File later = TaskScreens.saveAnswer(SysCons.LATER_ANSWERS, "1001", "100101", "r1", "家庭饮食习惯调查_线上问卷");
		File temp = TaskScreens.saveAnswer(SysCons.TEMP_SAVE, "1002", "100201", "r2", "超市货架巡查_三里屯店");
		OtherTasksActivity my = openMyTasks();
		ListView list = rows(my, R.id.lv_content, 1);
		// Edit mode shows the bar with the delete button, and deleting with nothing checked shows
		// the activity64 toast.
		my.findViewById(R.id.iv_other_edit).performClick();
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_other_editBar).getVisibility());
		View delete = viewWithText(my, "删除");
		delete.performClick();
		assertEquals(my.getString(R.string.activity64), ShadowToast.getTextOfLatestToast());

		((CheckBox) row(list, 0).findViewById(R.id.cb_uncommit)).setChecked(true);
		// Checking the first row and confirming the dialog deletes only that tab's file: the later
		// answer goes and the temp answer stays.
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertFalse(later.exists());
		assertTrue(temp.exists());

		// The same steps on the unfinished tab delete the temp answer, after which the title shows
		// activity62.
		my.findViewById(R.id.iv_unComplete).performClick();
		AppTestSupport.idle();
		((CheckBox) row(list, 0).findViewById(R.id.cb_uncommit)).setChecked(true);
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertFalse(temp.exists());
		assertEquals(my.getString(R.string.activity62), title(my));
	}

	@Test
	public void checkedAnswersAreSubmittedWithTheirPhotos() throws Exception {
		State.User u = AppTestSupport.logIn("13900050303");
		// A photo answer to question 110 names an image, and that image file is written to the
		// pictures folder beforehand.
		SaveQuestionAnswer photo = new SaveQuestionAnswer();
		photo.setqId("110");
		photo.setType("3");
		photo.setAnswer("");
		photo.setImage("door-50303.jpg");
		new File(SysCons.SAVE_PICTURES).mkdirs();
		FileOutputStream jpg = new FileOutputStream(SysCons.SAVE_PICTURES + "door-50303.jpg");
		jpg.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		jpg.close();
		File later = TaskScreens.saveAnswer(SysCons.LATER_ANSWERS, "1001", "100101", "resp-50303", "家庭饮食习惯调查_线上问卷", photo);
		final OtherTasksActivity my = openMyTasks();
		ListView list = rows(my, R.id.lv_content, 1);
		my.findViewById(R.id.iv_other_edit).performClick();
		((CheckBox) row(list, 0).findViewById(R.id.cb_uncommit)).setChecked(true);
		// Submitting the checked answer after the confirm dialog ends with the activity67 toast
		// and removes the local file.
		my.findViewById(R.id.btn_submitAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return my.getString(R.string.activity67).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(later.exists());
		// The server must hold the answer under its responseId for this user. It must also hold an
		// upload whose key ends in the task id, response id, question id and image name.
		State.Answer got = null;
		for (State.Answer a : AppTestSupport.server().state().answers)
			if ("resp-50303".equals(a.responseId))
				got = a;
		assertEquals(u.uId, got.uId);
		boolean uploaded = false;
		for (String key : AppTestSupport.server().state().uploads.keySet())
			uploaded |= key.endsWith("/1001/resp-50303/110/door-50303.jpg");
		assertTrue(uploaded);
	}
}
