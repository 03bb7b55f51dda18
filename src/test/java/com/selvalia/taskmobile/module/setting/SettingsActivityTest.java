/*
 * Tests the settings tab: the new-version mark and the update dialog, optional or forced as the
 * server's version record says, and the install intent for the downloaded package. It also covers
 * the mark on the main screen's settings tab, the no-update toast, the page each row opens, logout
 * and leaving with two back presses. Each test logs in with its own phone number. The version is
 * reset to 1 after every test because the server state is shared between tests.
 */
package com.selvalia.taskmobile.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.TabActivityGroup;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** The settings tab as TabActivityGroup starts it (an Intent with no extras), for a signed-in user. */
	private SettingsActivity openTab(String phone) {
		AppTestSupport.logIn(phone);
		// Opens the tab activity directly with a plain intent rather than through the tab host.
		return AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
	}

	/** The update dialog DownloadDialogNEW shows with the message (not the progress dialog before it). */
	private AlertDialog updateDialog(final String message) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// A ProgressDialog is also an AlertDialog, so it is skipped. The message is
				// compared as a String because getMessage returns a CharSequence.
				return d != null && !(d instanceof ProgressDialog) && d.isShowing()
						&& message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@After
	public void noNewerVersion() {
		AppTestSupport.server().state().setVersion(1, false, "");
	}

	@Test
	public void newerVersionMarksTheTabAndDownloadsForcedOrNotAsTheServerSays() throws Exception {
		// The server's notes are separated by semicolons; the dialog shows them on separate lines,
		// with the trailing one dropped.
		AppTestSupport.server().state().setVersion(2, false, "修复了已知问题;新增推荐好友;");
		final SettingsActivity tab = openTab("13800080001");
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return tab.findViewById(R.id.hasnew).getVisibility() == View.VISIBLE;
			}
		});

		tab.findViewById(R.id.version).performClick();
		AlertDialog dialog = updateDialog("修复了已知问题\n新增推荐好友");
		assertTrue(shadowOf(dialog).isCancelable());
		// An optional update can be dismissed: the dialog is cancelable and its negative button is
		// shown.
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install screen does not start at once, so the test polls until an activity start is
		// queued.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent install = AppTestSupport.started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the saved file. It is opened as a zip and must contain a
		// version.txt entry.
		File apk = new File(install.getData().getPath());
		ZipFile zip = new ZipFile(apk);
		assertTrue(zip.getEntry("version.txt") != null);
		zip.close();

		// Version 3 with the forced flag set: the same dialog cannot be cancelled and has no
		// negative button.
		AppTestSupport.server().state().setVersion(3, true, "必须更新");
		tab.findViewById(R.id.version).performClick();
		dialog = updateDialog("必须更新");
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void newerVersionMarksTheSettingsTabOfTheMainScreenUntilItIsOpened() {
		AppTestSupport.server().state().setVersion(2, false, "");
		AppTestSupport.logIn("13800080006");
		TabActivityGroup main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), TabActivityGroup.class));
		final TabHost tabs = (TabHost) main.findViewById(R.id.tabHost);
		// Shadow.extract gives the ShadowTabSpec so its content intent and indicator view can be
		// read.
		ShadowTabHost.ShadowTabSpec setting = Shadow.extract(shadowOf(tabs).getSpecByTag("setting"));
		assertEquals(SettingsActivity.class.getName(), setting.getContentAsIntent().getComponent().getClassName());
		final ImageView icon = (ImageView) setting.getIndicatorAsView();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.setting_new;
			}
		});
		// Selecting the tab replaces the marked icon with the plain one.
		tabs.setCurrentTabByTag("setting");
		assertEquals(R.drawable.setting, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noNewerVersionSaysSoAndLeavesNoMark() {
		SettingsActivity tab = openTab("13800080002");
		tab.findViewById(R.id.version).performClick();
		// The previous test's reset left the server at version 1, so the check shows the no-newer
		// toast and the mark stays hidden.
		AppTestSupport.toast(tab.getString(R.string.activity48));
		assertEquals(View.GONE, tab.findViewById(R.id.hasnew).getVisibility());
	}

	@Test
	public void rowsOpenTheirPages() {
		SettingsActivity tab = openTab("13800080003");
		int[] rows = { R.id.i_publish, R.id.notification, R.id.customer_msg, R.id.help, R.id.about };
		Class<?>[] pages = { PubishTaskActivity.class, NotificationActivity.class, CustomerMsgActivity.class,
				HelpActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			Intent page = AppTestSupport.started();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			assertTrue(AppTestSupport.open(page).getWindow().getDecorView().isShown());
		}
	}

	@Test
	public void logoutAfterConfirmForgetsTheLoginAndClosesEveryScreen() {
		SettingsActivity tab = openTab("13800080004");
		// A second screen is opened first so the test can see that logout closes it too.
		tab.findViewById(R.id.help).performClick();
		HelpActivity help = AppTestSupport.open(AppTestSupport.started());
		tab.findViewById(R.id.logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tab.getString(R.string.activity45), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(tab.isFinishing());
		assertTrue(help.isFinishing());
		assertTrue(tab.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void backTwiceClearsTheCategoryFilterAndCloses() {
		SettingsActivity tab = openTab("13800080005");
		// A stored category filter is saved so the test can check that leaving removes it.
		tab.getSharedPreferences("CURRENT_ITEM", Context.MODE_PRIVATE).edit().putString("item", "1").commit();
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(tab.getString(R.string.activity149), ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
		// Only this second back press finishes the tab; the first just showed the toast.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.isFinishing());
		assertTrue(tab.getSharedPreferences("CURRENT_ITEM", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
