/*
 * Exercises the invite-friends screen and the screens it leads to: fetching and caching the
 * referral code, sharing it by SMS, WeChat and Weibo, picking Weibo friends to mention, and the
 * two explanation pages. The screen loads its share text and a logo behind a loading dialog, so
 * most tests call waitLoaded before clicking. Weibo and WeChat results come from static fields on
 * the SDK classes, which each test may set and the @After method clears. The server's State is
 * used to check codes, and holding its lock blocks the server's answers.
 */
package com.selvalia.taskmobile.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.server.State;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.SearchAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

@RunWith(RobolectricTestRunner.class)
public class RecommendFriendActivityTest {

	@After
	public void noWeiboOrWeChat() {
		// These fields are static and survive between tests, so each test's Weibo answers, WeChat
		// install flag and last WeChat request are dropped here.
		SsoHandler.answer = null;
		FriendshipsAPI.friendsAnswer = null;
		SearchAPI.atUsersAnswer = null;
		StatusesAPI.statusAnswer = null;
		WXAPIFactory.installed = false;
		WXAPIFactory.lastReq = null;
	}

	/** The screen as Counter's "邀请好友" row opens it (no extras). */
	private RecommendFriendActivity open() {
		return AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), RecommendFriendActivity.class));
	}

	/** Waits until the loading dialog is closed: the share text and its logo came. */
	private void waitLoaded() {
		// Reads the latest dialog, so it must be called only after the screen has shown its
		// loading dialog.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void referralCodeIsFetchedAndTheShareTextLoaded() {
		State.User u = AppTestSupport.logIn("13800081001");
		// An empty saved code makes the screen offer the get-code button instead of showing a
		// stored code.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("recommendCode", "").commit();
		final RecommendFriendActivity rf = open();
		waitLoaded();
		// Loading must have written the logo under the title image path on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TITLE_IMAGE_PATH
				+ "logo.png").isFile());
		assertEquals(View.VISIBLE, rf.findViewById(R.id.bt_getInvateNum).getVisibility());

		rf.findViewById(R.id.bt_getInvateNum).performClick();
		// The expected text is the activity41 string followed directly by the code the server
		// holds for this user.
		final String shown = rf.getString(R.string.activity41) + u.recommendCode;
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return shown.equals(AppTestSupport.text(rf, R.id.tv_getinvatenum));
			}
		});
		// Once the code is shown, the button is hidden and the code is saved to the login
		// preferences.
		assertEquals(View.GONE, rf.findViewById(R.id.bt_getInvateNum).getVisibility());
		assertEquals(u.recommendCode, rf.getSharedPreferences("login", Context.MODE_PRIVATE).getString("recommendCode", ""));
		waitLoaded();
	}

	@Test
	public void sharesBySmsAndWeChatCarryTheUsersCode() {
		State.User u = AppTestSupport.logIn("13800081002");
		// With WeChat reported as installed, the two WeChat rows send requests, and the test reads
		// each one from WXAPIFactory.lastReq.
		WXAPIFactory.installed = true;
		RecommendFriendActivity rf = open();
		waitLoaded();

		rf.findViewById(R.id.rec_mobile).performClick();
		Intent sms = AppTestSupport.started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS intent names no recipient and carries the code in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(u.recommendCode));

		rf.findViewById(R.id.rec_tencent).performClick();
		// The Tencent row starts no screen.
		assertNull(AppTestSupport.started());

		rf.findViewById(R.id.rec_weixin).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertTrue(((WXTextObject) req.message.mediaObject).text.contains(u.recommendCode));
		// The plain WeChat row must not use the timeline scene, while the circle row must use it.
		assertTrue(req.scene != SendMessageToWX.Req.WXSceneTimeline);

		rf.findViewById(R.id.rec_weixincircle).performClick();
		req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertTrue(((WXTextObject) req.message.mediaObject).text.contains(u.recommendCode));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

	@Test
	public void weiboShareAtFriendsPickedFromTheListOrASearch() {
		State.User u = AppTestSupport.logIn("13800081003");
		RecommendFriendActivity rf = open();
		waitLoaded();
		rf.findViewById(R.id.rec_sina).performClick();
		SinaContentActivity sina = AppTestSupport.open(AppTestSupport.started());
		// The Weibo row opens a compose screen whose text already contains the code.
		assertTrue(AppTestSupport.text(sina, R.id.sina_content).contains(u.recommendCode));

		Bundle auth = new Bundle();
		auth.putString("access_token", "token-81003");
		auth.putString("expires_in", "3600");
		auth.putString("uid", "81003");
		// Sign-in and friend-list answers are set before tapping the @ button, which opens the
		// friend picker listing two friends.
		SsoHandler.answer = auth;
		FriendshipsAPI.friendsAnswer = "{\"users\":[{\"screen_name\":\"小明\",\"profile_image_url\":\"\"},"
				+ "{\"screen_name\":\"小红\",\"profile_image_url\":\"\"}]}";
		AppTestSupport.viewWithText(sina, sina.getString(R.string.sinacontent_at)).performClick();
		Intent pick = AppTestSupport.started();
		RecSinaweiboActivity friends = AppTestSupport.open(pick);
		ListView list = (ListView) friends.findViewById(R.id.sina_list);
		// populateItems lays out the list's rows so that getChildAt returns them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小红", ((TextView) list.getChildAt(1).findViewById(R.id.friend_name)).getText().toString());
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).performClick();
		// The adapter is asked for row 1 while being handed row 0's checked view to reuse, and it
		// must return an unchecked box, so a check does not follow a reused view.
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertFalse(((CheckBox) recycled.findViewById(R.id.checkbox)).isChecked());

		// The search replaces the list with its single result. The earlier check on the first
		// friend is not carried over, so only the searched name comes back under als.
		SearchAPI.atUsersAnswer = "[{\"nickname\":\"小刚\"}]";
		EditText search = (EditText) friends.findViewById(R.id.edt_search);
		search.setText("小");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		});
		shadowOf(list).populateItems();
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).performClick();
		friends.findViewById(R.id.rec_sina_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
		Intent picked = shadowOf(friends).getResultIntent();
		assertEquals(Arrays.asList("小刚"), picked.getStringArrayListExtra("als"));

		// The picked names are delivered by hand. Sending then posts a status that contains the
		// code and ends with the apk link and @ plus the picked name, attaches the logo and closes
		// the screen with the success toast.
		shadowOf(sina).receiveResult(pick, Activity.RESULT_OK, picked);
		StatusesAPI.statusAnswer = "{\"id\":1}";
		AppTestSupport.viewWithText(sina, sina.getString(R.string.sinacontent_send)).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return sina.isFinishing();
			}
		});
		assertTrue(StatusesAPI.lastContent.contains(u.recommendCode) && StatusesAPI.lastContent.endsWith("taskmobile.apk @小刚"));
		assertTrue(StatusesAPI.lastFile.endsWith("logo.png"));
		assertEquals(sina.getString(R.string.sinacontent_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboFriendPickerWithoutAListShowsNoneAndReturnsNoNames() {
		AppTestSupport.logIn("13800081007");
		// A saved token and Weibo uid let the picker open without signing in. With no friends
		// answer set, confirming returns an empty als list.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("token", "token-81007").putString("uid_weibo", "81007").commit();
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), RecSinaweiboActivity.class);
		RecSinaweiboActivity offline = AppTestSupport.open(pick);
		offline.findViewById(R.id.rec_sina_confirm).performClick();
		assertEquals(0, shadowOf(offline).getResultIntent().getStringArrayListExtra("als").size());

		// An error answer to the friends call leaves the list empty.
		FriendshipsAPI.friendsAnswer = "{\"error\":\"expired_token\",\"error_code\":21327}";
		RecSinaweiboActivity refused = AppTestSupport.open(pick);
		AppTestSupport.idle();
		assertEquals(0, ((ListView) refused.findViewById(R.id.sina_list)).getAdapter().getCount());
	}

	@Test
	public void referralPagesExplainTheIncomeAndHowItWorks() {
		AppTestSupport.logIn("13800081004");
		RecommendFriendActivity rf = open();
		rf.findViewById(R.id.tv_desc1).performClick();
		RecommandCodeIncomeActivity income = AppTestSupport.open(AppTestSupport.started());
		// The income page shows a worked figure: 20 × 30 × 15 = 9000, 10% of that is 900 a month,
		// and 900 × 12 is 10800 a year.
		assertEquals("您一个月获得提成是：20 * 30 * 15 * 10% = 900元", AppTestSupport.text(income, R.id.tv_desc3));
		assertEquals("您一年获得提成是：20 * 30 * 15 * 10% * 12 = 10800元", AppTestSupport.text(income, R.id.tv_desc4));
		AppTestSupport.viewWithText(income, income.getString(R.string.screens_back)).performClick();
		assertTrue(income.isFinishing());

		rf.findViewById(R.id.tv_desc2).performClick();
		RecommandCodeDetailsActivity details = AppTestSupport.open(AppTestSupport.started());
		AppTestSupport.viewWithText(details, details.getString(R.string.screens_back)).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void refusedReferralCodeSaysSoAndKeepsTheButton() {
		State.User u = AppTestSupport.logIn("13800081005");
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("recommendCode", "").commit();
		State st = AppTestSupport.server().state();
		// The user is removed while holding the state's lock, the same lock the last test holds to
		// stall the server. The code request then fails with the activity42 toast, the dialog
		// closes, the button stays visible and nothing is saved.
		synchronized (st) {
			st.users.remove(u);
		}
		final RecommendFriendActivity rf = open();
		waitLoaded();
		rf.findViewById(R.id.bt_getInvateNum).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				return rf.getString(R.string.activity42).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, rf.findViewById(R.id.bt_getInvateNum).getVisibility());
		assertEquals("", rf.getSharedPreferences("login", Context.MODE_PRIVATE).getString("recommendCode", ""));
	}

	@Test
	public void sharesWaitBehindTheLoadingDialogUntilTheTextCame() {
		AppTestSupport.logIn("13800081006");
		State st = AppTestSupport.server().state();
		// While the lock is held the load cannot finish, so the dialog must be showing right after
		// the screen opens. Loading completes once the lock is released.
		synchronized (st) {
			// the server answers nothing while the test holds its state
			open();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		waitLoaded();
	}
}
