/*
 * Robolectric tests of the work tab. The first test logs in, seeds a stored range, a geocoder
 * address, two saved answers and an offered version 99. It then checks the update dialog, the
 * stored address, the badge, the three tab lists, a refresh by pull and the two-press back exit.
 * The second uses an unknown uId and a forced update, checking the error toast, a dialog that
 * cannot be cancelled and a pager with no adapter. Both reset the shared server version in finally
 * blocks.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.TaskScreens.row;
import static com.selvalia.taskmobile.module.task.TaskScreens.rows;
import static com.selvalia.taskmobile.module.task.TaskScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class WorkTabTest {

	@Test
	public void theWorkTabShowsTheListsTheBadgeAndTheUpdateAndBackTwiceLeaves() throws Exception {
		State state = AppTestSupport.server().state();
		State.User u = AppTestSupport.logIn("13900050001");
		Context app = RuntimeEnvironment.getApplication();
		// Latitude and longitude separated by a space, stored before the tab opens.
		app.getSharedPreferences("MY_RANGE", 0).edit().putString("range", "39.9335 116.4550").commit();
		// A static hook, so every reverse geocode in this run resolves to this address, which is
		// then checked in MY_GPS_ADDRESS.
		GeoCoder.address = "北京市朝阳区三里屯路19号";
		// One later answer and one temporary save; with both on disk, the badge is expected to
		// read 2.
		TaskScreens.saveAnswer(SysCons.LATER_ANSWERS, "1002", "100201", "r1", "超市货架巡查_三里屯店");
		TaskScreens.saveAnswer(SysCons.TEMP_SAVE, "1001", "100101", "r2", "家庭饮食习惯调查_线上问卷");
		// Notes are separated by ';'. The dialog shows them one per line, without a trailing empty
		// line.
		state.setVersion(99, false, "修复问题;提升速度;");
		final TaskActivity work;
		try {
			work = TaskScreens.openWorkTab();
		} finally {
			// Runs even if opening throws, so later tests on the same server state are not offered
			// the update.
			state.setVersion(1, false, "");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题\n提升速度", shadowOf(update).getMessage().toString());
		assertTrue(shadowOf(update).isCancelable());
		assertEquals("北京市朝阳区三里屯路19号", app.getSharedPreferences("MY_GPS_ADDRESS", 0).getString("Address", ""));
		final TextView badge = (TextView) work.findViewById(R.id.taskNO);
		// The badge only becomes visible some time after opening, so the test polls for it.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2", badge.getText().toString());

		// 宅在家: classifications "1", "0" and "", by reward; the credit of the publisher as stars
		ListView home = rows(work, R.id.lv_zhaijiali, 3);
		// Subtracting 1 skips the pull header.
		assertEquals(3, home.getAdapter().getCount() - 1);
		assertEquals("手机使用习惯调查_海淀区", text(row(home, 0), R.id.mainListTitle));
		assertEquals("￥8", text(row(home, 0), R.id.mainListReward));
		assertEquals("家庭饮食习惯调查_线上问卷", text(row(home, 1), R.id.mainListTitle));
		assertEquals("♤", text(row(home, 2), R.id.mainListReward));
		assertEquals(2, ((LinearLayout) row(home, 2).findViewById(R.id.levelContainer2)).getChildCount());
		// Hidden until the user has an answer for that row's task.
		assertEquals(View.GONE, row(home, 2).findViewById(R.id.joinin_tv).getVisibility());

		// the answers the user has in show after a pull
		State.Answer a = new State.Answer();
		a.uId = u.uId;
		a.taskId = "1005";
		a.subTaskId = "100501";
		// Including the uId keeps the seeded responseId distinct per user.
		a.responseId = "seed-" + u.uId;
		state.answers.add(a);
		TaskScreens.pull(home);
		final ListView fresh = home;
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				// Polls with a freshly built view each time until the refreshed data marks row 2
				// as joined.
				return row(fresh, 2).findViewById(R.id.joinin_tv).getVisibility() == View.VISIBLE;
			}
		});

		// 跑出去 by tab, 帮推广 by tab; the tab is kept for the next start
		ViewPager pager = (ViewPager) work.findViewById(R.id.vPager);
		work.findViewById(R.id.modle_paochuqu).performClick();
		// Tapping the tab header moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		ListView out = rows(work, R.id.lv_paochuqu, 2);
		assertEquals("超市货架巡查_朝阳区门店", text(row(out, 0), R.id.mainListTitle));
		assertEquals("门店拍照_上海南京路", text(row(out, 1), R.id.mainListTitle));
		work.findViewById(R.id.modle_bangtuiguang).performClick();
		ListView promote = rows(work, R.id.lv_bangtuiguang, 1);
		assertEquals(1, promote.getAdapter().getCount() - 1);
		assertEquals("新品推广_分享给好友", text(row(promote, 0), R.id.mainListTitle));
		// The selected page index is saved as a string for the next start.
		assertEquals("2", app.getSharedPreferences("CURRENT_ITEM", 0).getString("currentItem", ""));

		work.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this toast and leaves the activity running; the second
		// one finishes it.
		assertEquals(work.getString(R.string.activity149), ShadowToast.getTextOfLatestToast());
		assertFalse(work.isFinishing());
		work.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(work.isFinishing());
	}

	@Test
	public void aServerErrorShowsItsMessageAndAForcedUpdateCannotBePutOff() {
		// This uId matches no logged-in user, so the server answers with the error message waited
		// on below.
		UserInfo.getUniqueInstance().setuId("nobody");
		State state = AppTestSupport.server().state();
		state.setVersion(99, true, "必须更新");
		final TaskActivity work;
		try {
			work = TaskScreens.launchWorkTab();
			AppTestSupport.waitFor(new AppTestSupport.Condition() {
				public boolean holds() {
					// The toast and the dialog arrive independently, so the test waits for both.
					return "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast())
							&& ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
		} finally {
			state.setVersion(1, false, "");
		}
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		// After the error, the pager never gets an adapter.
		assertEquals(null, ((ViewPager) work.findViewById(R.id.vPager)).getAdapter());
	}
}
