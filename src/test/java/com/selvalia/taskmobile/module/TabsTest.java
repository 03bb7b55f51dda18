/*
 * Drives the main tab screen under Robolectric. The first test starts it with a newer server
 * version and a pending account update. It checks the opening tab, the "new" icons on the setting
 * and counter tabs, and the activity each tab's intent starts. It also checks that selecting a
 * marked tab restores its plain icon. The second test checks the confirm dialog that back raises.
 * The helpers read the TabHost, read a tab's indicator drawable and open a tab's content intent as
 * a child of the group.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TabHost;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.account.Counter;
import com.selvalia.taskmobile.module.setting.SettingsActivity;
import com.selvalia.taskmobile.module.task.TaskActivity;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private static TabHost tabs(Activity group) {
		return (TabHost) group.findViewById(R.id.tabHost);
	}

	/**
	 * Compares icons by the resource id each drawable was created from, not by pixels.
	 */
	private static int icon(TabHost tabs, String tag) {
		ImageView indicator = (ImageView) shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
		return shadowOf(indicator.getDrawable()).getCreatedFromResId();
	}

	private static Activity openTab(Activity group, String tag) {
		// Tab content is started through openChild with the group as its parent, as the tab host
		// would start it.
		return AppTestSupport.openChild(group, shadowOf(shadowOf(tabs(group)).getSpecByTag(tag)).getContentAsIntent());
	}

	@Test
	public void theTabsOpenWithWorkFirstAndMarkANewVersionAndAnAccountUpdate() {
		State state = AppTestSupport.server().state();
		State.User user = AppTestSupport.logIn("13800001001");
		user.updateStatus = "1";
		// Version 2 is newer than the 1 that the finally block restores. The server state is
		// shared, so without that reset later tests would also see an update.
		state.setVersion(2, false, "修复了一些问题");
		try {
			final TabActivityGroup group = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
			final TabHost tabs = tabs(group);
			assertEquals("work", tabs.getCurrentTabTag());
			// The marks appear only after the server answers, so the test polls rather than
			// asserting right after setup.
			AppTestSupport.waitFor(() -> icon(tabs, "setting") == R.drawable.setting_new
					&& icon(tabs, "counter") == R.drawable.counter_new);
			assertTrue(openTab(group, "work") instanceof TaskActivity);
			assertTrue(openTab(group, "counter") instanceof Counter);
			assertTrue(openTab(group, "setting") instanceof SettingsActivity);

			tabs.setCurrentTabByTag("setting");
			assertEquals(R.drawable.setting, icon(tabs, "setting"));
			tabs.setCurrentTabByTag("counter");
			assertEquals(R.drawable.counter, icon(tabs, "counter"));
		} finally {
			state.setVersion(1, false, "");
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		AppTestSupport.logIn("13800001002");
		TabActivityGroup group = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
		group.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(group.getString(R.string.activity21), shadowOf(dialog).getTitle().toString());
		// The negative button keeps the app open; the second back press is then confirmed and the
		// group finishes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertFalse(group.isFinishing());
		group.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(group.isFinishing());
	}
}
