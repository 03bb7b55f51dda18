/*
 * Covers the work tab's task list and the screens it leads to. Tapping a task counts a follow and
 * opens TaskDescripeActivity, whose buttons start the preview, apply, quit and answer screens.
 * Tasks that can no longer take answers get a message instead. For a task with addresses,
 * answering opens SubTaskActivity, which lists stores by distance from the stored GPS position or
 * asks for one. TaskScreens finds list rows and their texts, and AppTestSupport logs in, catches
 * started intents and reaches the test server's State.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.AppTestSupport.next;
import static com.selvalia.taskmobile.module.task.TaskScreens.row;
import static com.selvalia.taskmobile.module.task.TaskScreens.rows;
import static com.selvalia.taskmobile.module.task.TaskScreens.tap;
import static com.selvalia.taskmobile.module.task.TaskScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.TaskInfo;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

	/**
	 * Gets the follow count by dropping the first three characters and the last one of the row's
	 * mainListNum text and parsing what remains as an integer.
	 */
	private static int follows(ListView list, int i) {
		String s = text(row(list, i), R.id.mainListNum);
		return Integer.parseInt(s.substring(3, s.length() - 1));
	}

	@Test
	public void tappingATaskCountsAFollowAndOpensItsDetailFromWhichTheUserGoesOn() {
		AppTestSupport.logIn("13900050101");
		TaskActivity work = TaskScreens.openWorkTab();
		final ListView home = rows(work, R.id.lv_zhaijiali, 3);
		assertEquals("家庭饮食习惯调查_线上问卷", text(row(home, 1), R.id.mainListTitle));
		final int before = follows(home, 1);
		tap(home, 1);
		Intent in = next(TaskDescripeActivity.class);
		assertEquals("1001", in.getStringExtra("taskId"));
		assertEquals("danli", in.getStringExtra("danli"));
		// The follow is counted on the server, so the list is pulled to reload and the test waits
		// until row 1 shows one more.
		TaskScreens.pull(home);
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return follows(home, 1) == before + 1;
			}
		});

		TaskDescripeActivity detail = AppTestSupport.open(in);
		assertEquals("家庭饮食习惯调查", ((TextView) detail.findViewById(R.id.td_name)).getText().toString());
		detail.findViewById(R.id.td_preview).performClick();
		assertEquals("100101", next(QuestionPreviewActivity.class).getStringExtra("subTaskId"));
		detail.findViewById(R.id.td_apply).performClick();
		assertEquals("100101", next(SubmitApplyActivity.class).getStringExtra("subTaskId"));
		detail.findViewById(R.id.td_quit).performClick();
		next(QuitTaskActivity.class);
		// The quit button stores the subtask id, not the task id, in the TaskInfo singleton.
		assertEquals("100101", TaskInfo.getUniqueInstance().getTaskId());
		detail.findViewById(R.id.td_answer).performClick();
		Intent answer = next(QuestionActivity.class);
		assertEquals("1001", answer.getStringExtra("taskId"));
		assertEquals("100101", answer.getStringExtra("subTaskId"));

		// back on the work tab, the lists are built again from the cache
		shadowOf(work).receiveResult(in, android.app.Activity.RESULT_OK, null);
		// The adapter holds one item more than the three task rows.
		assertEquals(3, rows(work, R.id.lv_zhaijiali, 3).getAdapter().getCount() - 1);
	}

	@Test
	public void aTaskWhoseAnswersAreAllInGetsTheCodesMessage() throws Exception {
		// The seeded server answer and the saved draft set up the two refusals checked below: row
		// 2 gets a toast, and row 1 gets a dialog without starting any screen.
		State.User u = AppTestSupport.logIn("13900050102");
		State.Answer a = new State.Answer();
		a.uId = u.uId;
		a.taskId = "1005";
		a.subTaskId = "100501";
		a.responseId = "seed-" + u.uId;
		AppTestSupport.server().state().answers.add(a);
		TaskScreens.saveAnswer(SysCons.LATER_ANSWERS, "1001", "100101", "r1", "家庭饮食习惯调查_线上问卷");
		TaskActivity work = TaskScreens.openWorkTab();
		ListView home = rows(work, R.id.lv_zhaijiali, 3);
		assertEquals("出行方式调查_线上问卷", text(row(home, 2), R.id.mainListTitle));
		tap(home, 2);
		assertEquals(work.getString(R.string.activity111), ShadowToast.getTextOfLatestToast());

		tap(home, 1);
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(work.getString(R.string.activity106), shadowOf(full).getMessage().toString());
		assertEquals(null, AppTestSupport.started());
	}

	/** work tab, 跑出去, the task with an address, its detail, "choose a place" */
	private SubTaskActivity subTasksOf1002() {
		TaskActivity work = TaskScreens.openWorkTab();
		work.findViewById(R.id.modle_paochuqu).performClick();
		ListView out = rows(work, R.id.lv_paochuqu, 2);
		tap(out, 0);
		TaskDescripeActivity detail = AppTestSupport.open(next(TaskDescripeActivity.class));
		// For this task with addresses, the answer button starts SubTaskActivity instead of the
		// questionnaire.
		detail.findViewById(R.id.td_answer).performClick();
		return AppTestSupport.open(next(SubTaskActivity.class));
	}

	@Test
	public void theSubTasksNearTheUserAreListedByDistanceRefreshedAndOpened() {
		AppTestSupport.logIn("13900050103");
		// The position is held as "latitude longitude" in UserInfo, and the list is sorted by
		// distance from it, so Sanlitun comes first at 45.3m.
		UserInfo.getUniqueInstance().setGPS("39.9335 116.4550");
		SubTaskActivity sub = subTasksOf1002();
		assertEquals("超市货架巡查_朝阳区门店", ((TextView) sub.findViewById(R.id.subTaskName)).getText().toString());
		ListView list = rows(sub, R.id.subTaskListView, 3);
		assertEquals("三里屯店", text(row(list, 0), R.id.subListTitle));
		assertEquals("45.3m", text(row(list, 0), R.id.subListDistance));
		assertEquals("地址：北京市朝阳区三里屯路19号", text(row(list, 0), R.id.subListNum));
		assertEquals("￥20", text(row(list, 0), R.id.subListReward));
		assertEquals("国贸店", text(row(list, 1), R.id.subListTitle));

		UserInfo.getUniqueInstance().setGPS("39.9960 116.4700");
		// After moving the position, refresh reloads the list asynchronously; the test waits until
		// the nearest store heads the list.
		sub.findViewById(R.id.subTaskRefresh).performClick();
		final ListView fresh = list;
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return "望京店".equals(text(row(fresh, 0), R.id.subListTitle));
			}
		});
		tap(list, 0);
		Intent in = next(TaskDescripeActivity.class);
		// Tapping a store opens its detail with that store's subtask id and work range.
		assertEquals("100203", in.getStringExtra("subtaskId"));
		assertEquals("500", in.getStringExtra("workRange"));
	}

	@Test
	public void withoutAPositionTheSubTasksWaitForTheGpsOrSayItIsOff() {
		AppTestSupport.logIn("13900050104");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		// With the GPS provider off and no stored position, the sub-task screen shows the
		// activity105 toast.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SubTaskActivity sub = subTasksOf1002();
		assertEquals(sub.getString(R.string.activity105), ShadowToast.getTextOfLatestToast());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLatitude(39.9087);
		fix.setLongitude(116.4597);
		Bundle extras = new Bundle();
		extras.putString("desc", "北京市朝阳区建国门外大街");
		fix.setExtras(extras);
		// LocationManagerProxy.fix is static, so it is cleared in the finally block to keep later
		// tests from getting this fix.
		LocationManagerProxy.fix = fix;
		try {
			sub.findViewById(R.id.subTaskRefresh).performClick();
			ListView list = rows(sub, R.id.subTaskListView, 3);
			assertEquals("国贸店", text(row(list, 0), R.id.subListTitle));
			// The refresh stores the fix in UserInfo and in the "login" preferences as "latitude
			// longitude" before listing the nearest store.
			assertEquals("39.9087 116.4597", UserInfo.getUniqueInstance().getGPS());
			assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("GPS", "").startsWith("39.9087"));
		} finally {
			LocationManagerProxy.fix = null;
		}
	}
}
