/*
 * Checks where StartActivity's splash leads. On a first start it opens GuideActivity, and five
 * left swipes over its ScrollLayout open LoginActivity, finish the guide and record isFirstIn as
 * false. When the flag is already false it goes straight to LoginActivity.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent splash() {
		// Built with no intent; three seconds of simulated time let the splash's delayed start run
		// before the started intent is read.
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		return AppTestSupport.started();
	}

	private void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// Moves from x 600 to 50 in 60 ms at one height, a fast leftward fling across the page.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 300, 0));
		// Two seconds of simulated time let the scroll settle and any callback after it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void firstStartShowsTheGuideAndSwipingThroughItLeadsToLogin() {
		Intent guide = splash();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity activity = AppTestSupport.open(guide);
		View pages = activity.findViewById(R.id.ScrollLayout);
		// The first four swipes only change pages and must start nothing; the fifth, from the last
		// page, starts login.
		for (int i = 0; i < 4; i++) {
			swipeLeft(pages);
			// started() removes what it returns, so null means this swipe started nothing.
			assertEquals(null, AppTestSupport.started());
		}
		swipeLeft(pages);
		assertEquals(LoginActivity.class.getName(), AppTestSupport.started().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The default of true means a missing key would fail the check, so the guide must have
		// written false.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("isFirstIn", true));
	}

	@Test
	public void laterStartGoesStraightToLogin() {
		// Each Robolectric test starts with empty preferences, so this test writes the flag
		// itself.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
	}
}
