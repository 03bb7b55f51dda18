/*
 * Drives the task map under Robolectric. Each test fixes the device position, opens the map from
 * the work tab and waits for its task markers. It then taps a marker's popup to check distance,
 * reward and the range rule, and follows it into the task detail, answer, apply-for-time and quit
 * screens. The fixed position sits in a static field that the @After method clears, and each test
 * logs in its own phone number.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.AppTestSupport.next;
import static com.selvalia.taskmobile.module.task.TaskScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@After
	public void noFix() {
		// LocationClient.fix is static, so without this reset a position set by one test would
		// still be handed out in the next.
		LocationClient.fix = null;
	}

	/**
	 * Builds a position fix with a street address string and places it where LocationClient hands
	 * it out; the first test shows it reaching UserInfo's GPS string as "lat lon".
	 */
	private static void fixAt(double lat, double lon) {
		BDLocation fix = new BDLocation();
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAddrStr("北京市朝阳区三里屯路");
		LocationClient.fix = fix;
	}

	/** The map as the work tab's map button opens it, once its markers are drawn. */
	private static BaiduMapActivity openMap(int markers) {
		TaskActivity work = TaskScreens.openWorkTab();
		work.findViewById(R.id.bt_map).performClick();
		// next returns the intent the map button started, and open launches that BaiduMapActivity
		// from it.
		BaiduMapActivity map = AppTestSupport.open(next(BaiduMapActivity.class));
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.baidumapView)).getMap();
		// The parameter is copied into a final local because the anonymous Condition reads it.
		final int n = markers;
		// Markers appear only after the task list loads, so the test polls until exactly the
		// expected count is drawn; any other count keeps it waiting.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return baidu.markers.size() == n;
			}
		});
		return map;
	}

	/** Taps the marker of the task named so and returns its window. */
	private static View window(BaiduMapActivity map, String title2) {
		MapView view = (MapView) map.findViewById(R.id.baidumapView);
		// Taps markers one by one through the map's click listener. Each tap puts that marker's
		// popup in the MapView's first child, and its second title is compared until one matches.
		for (Marker m : view.getMap().markers) {
			view.getMap().onMarkerClickListener.onMarkerClick(m);
			if (text(view.getChildAt(0), R.id.popupview_title2).equals(title2))
				return view.getChildAt(0);
		}
		// No marker's popup carried the given second title.
		throw new AssertionError("no marker " + title2);
	}

	@Test
	public void nearbyTasksAreMarkersWhoseWindowChecksThePositionAndOpensTheTask() {
		AppTestSupport.logIn("13900050201");
		fixAt(39.9335, 116.4550);
		BaiduMapActivity map = openMap(4);
		// 116.4550 as a double prints as 116.455, so the stored string has no trailing zero.
		assertEquals("39.9335 116.455", UserInfo.getUniqueInstance().getGPS());
		View w = window(map, "三里屯店");
		assertEquals("超市货架巡查", text(w, R.id.popupview_title));
		assertEquals("45.3" + map.getString(R.string.meters), text(w, R.id.popupview_length));
		assertEquals("20.0", text(w, R.id.popupview_glod));
		// Tapping the popup starts the task detail for this marker's subtask; addressStatus comes
		// through as 1 for this in-range marker.
		w.performClick();
		Intent in = next(TaskDescripeActivity.class);
		assertEquals("100201", in.getStringExtra("subtaskId"));
		assertEquals("1", in.getStringExtra("addressStatus"));
		final TaskDescripeActivity detail = AppTestSupport.open(in);
		// The detail fills in asynchronously; polling for the reward line, formatted with the same
		// resource, tells the test it is loaded.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return AppTestSupport.text(detail, R.id.td_reward).equals(detail.getString(R.string.taskdescripe_reward, "20.0"));
			}
		});
		assertEquals("超市货架巡查", AppTestSupport.text(detail, R.id.td_name));
		detail.findViewById(R.id.td_answer).performClick();
		Intent answer = next(QuestionActivity.class);
		// The answer screen's title joins the task name and the store name with an underscore.
		assertEquals("超市货架巡查_三里屯店", answer.getStringExtra("title"));
		assertEquals("20.0", answer.getStringExtra("reward"));

		// The second marker's distance is suffixed with R.string.meter, not R.string.meters.
		assertEquals("13.7" + map.getString(R.string.meter), text(window(map, "中关村"), R.id.popupview_length));
	}

	@Test
	public void aPositionOutsideTheTasksRangeIsRefused() {
		AppTestSupport.logIn("13900050202");
		fixAt(39.9335, 116.4550);
		BaiduMapActivity map = openMap(4);
		// This marker's task lies outside the range of the fixed position, so the tap ends in a
		// toast naming the task's address.
		window(map, "国贸店").performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("您不在任务范围内，请到北京市朝阳区建国门外大街1号附近再领取", ShadowToast.getTextOfLatestToast());
		// started() being null confirms no activity was launched.
		assertEquals(null, AppTestSupport.started());
	}

	@Test
	public void askingForMoreTimeIsRecordedOnceAndQuittingTakesItBack() throws Exception {
		State.User u = AppTestSupport.logIn("13900050203");
		fixAt(39.9335, 116.4550);
		window(openMap(4), "三里屯店").performClick();
		TaskDescripeActivity detail = AppTestSupport.open(next(TaskDescripeActivity.class));
		detail.findViewById(R.id.td_apply).performClick();
		SubmitApplyActivity apply = AppTestSupport.open(next(SubmitApplyActivity.class));
		// The reason area shows, and submit stays disabled until a time option is chosen.
		assertEquals(View.VISIBLE, apply.findViewById(R.id.ask_reason).getVisibility());
		assertFalse(apply.findViewById(R.id.apply_btn).isEnabled());
		((RadioGroup) apply.findViewById(R.id.rg_main)).check(R.id.select_subject1);
		((EditText) apply.findViewById(R.id.subject_content)).setText("门店排队的人太多");
		apply.findViewById(R.id.apply_btn).performClick();
		assertTrue(apply.isFinishing());
		// Submitting finishes the apply screen with result code 1.
		assertEquals(1, shadowOf(apply).getResultCode());
		// The confirmation toast quotes the chosen option's label, so the test reads it from the
		// radio button instead of hard-coding it.
		final String time = ((android.widget.RadioButton) apply.findViewById(R.id.select_subject1)).getText().toString();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return ("申请已提交，请在" + time + "内完成任务").equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A second request for the same task is refused with an already-applied toast.
		detail.findViewById(R.id.td_apply).performClick();
		SubmitApplyActivity again = AppTestSupport.open(next(SubmitApplyActivity.class));
		((RadioGroup) again.findViewById(R.id.rg_main)).check(R.id.select_subject1);
		again.findViewById(R.id.apply_btn).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return "您已申请过该任务".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// the map now says it was applied for
		View w = window(openMap(4), "三里屯店");
		// Once applied for, the popup tap shows the R.string.activity141 toast.
		w.performClick();
		assertEquals(detail.getString(R.string.activity141), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.td_quit).performClick();
		QuitTaskActivity quit = AppTestSupport.open(next(QuitTaskActivity.class));
		quit.findViewById(R.id.quit_task).performClick();
		// Builds the test server's map-info URL for this user and the fixed position; the space
		// between latitude and longitude is sent as %20.
		final String mine = AppTestSupport.server().base() + "task/mapInfo.json?uId=" + u.uId + "&range=39.9335%20116.4550";
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				// holds() cannot throw checked exceptions, so fetch failures are rethrown
				// unchecked; polling ends once no task in the response is marked applyed 1.
				try {
					return !AppTestSupport.fetch(mine).contains("\"applyed\":\"1\"");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
