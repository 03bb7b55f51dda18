/*
 * Covers the completed-work screens reached from the counter tab: the count for each review state,
 * the HTML list for one state from the test server, the error image that reloads a failed page,
 * and the uncompleted page, where back walks the WebView history before closing. Answers go
 * straight into the shared server state, keyed by user, so each test logs in with its own phone
 * number.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.AppTestSupport.open;
import static com.selvalia.taskmobile.AppTestSupport.started;
import static com.selvalia.taskmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport.Condition;
import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.server.State;

@RunWith(RobolectricTestRunner.class)
public class CompletedTest {

	private static String badge(CompletedActivity a, int row) {
		// A row's count sits in the second child of the row's parent frame, so badge reads child
		// index 1.
		ViewGroup frame = (ViewGroup) a.findViewById(row).getParent();
		return ((TextView) frame.getChildAt(1)).getText().toString();
	}

	private static String loaded(android.app.Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview1)).getLastLoadedUrl();
	}

	/** The WebView's page fails to load, as a lost network reports it. */
	private static void failLoading(android.app.Activity a) {
		WebView web = (WebView) a.findViewById(R.id.webview1);
		// Calls the installed WebViewClient's error callback directly to put the page into its
		// failed state.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", web.getUrl());
	}

	@Test
	public void completedWorkCountsEachStateAndOpensItsList() throws Exception {
		State.User u = AppTestSupport.logIn("13800070011");
		Accounts.answer(u.uId, "t-pend-a", "0");
		Accounts.answer(u.uId, "t-pend-b", "0");
		Accounts.answer(u.uId, "t-good", "1");
		Accounts.answer(u.uId, "t-bad", "2");
		// The other user's answer must not be counted, so the total is 4: two pending, one passed
		// and one failed.
		Accounts.answer("another", "t-other", "1");
		Counter counter = Accounts.counter();
		counter.findViewById(R.id.finish_project).performClick();
		CompletedActivity completed = open(started());
		assertEquals("4", ((TextView) completed.findViewById(R.id.hejizongshu_tv)).getText().toString());
		assertEquals("2", badge(completed, R.id.daishenhe));
		assertEquals("1", badge(completed, R.id.hege));
		assertEquals("1", badge(completed, R.id.buhege));

		completed.findViewById(R.id.hege).performClick();
		Intent list = started();
		assertEquals("1", list.getStringExtra("status"));
		HtmlLoad_count page = open(list);
		String url = loaded(page);
		// The list URL carries the user and the status of the tapped row, 1 here. The HTML it
		// returns lists only this user's passed task.
		assertEquals(SysCons.COMPLETE_COUNT + "?uId=" + u.uId + "&status=1", url);
		String html = AppTestSupport.fetch(url);
		assertTrue(html.contains("t-good"));
		assertFalse(html.contains("t-pend-a") || html.contains("t-other"));

		failLoading(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_error).getVisibility());
		// Tapping the error image loads the same URL again.
		page.findViewById(R.id.iv_error).performClick();
		assertEquals(url, loaded(page));
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void countsAreFetchedWhenTheCounterHadNotAnsweredYet() {
		State.User u = AppTestSupport.logIn("13800070013");
		Accounts.answer(u.uId, "t-1", "2");
		Accounts.answer(u.uId, "t-2", "2");
		Accounts.answer(u.uId, "t-3", "1");
		// Counter puts its three counts, null until GOT_ACCOUNT_INFO has answered
		Intent i = new Intent().putExtra("myFailure", (String) null).putExtra("myQualified", (String) null)
				.putExtra("myPending", (String) null);
		// All three extras are null, so the screen fetches the counts itself. The three seeded
		// answers give a total of 3, with 0 pending and 2 failed.
		final CompletedActivity completed = Robolectric.buildActivity(CompletedActivity.class, i).setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return ((TextView) completed.findViewById(R.id.hejizongshu_tv)).getText().length() > 0;
			}
		});
		assertEquals("3", ((TextView) completed.findViewById(R.id.hejizongshu_tv)).getText().toString());
		assertEquals("0", badge(completed, R.id.daishenhe));
		assertEquals("2", badge(completed, R.id.buhege));
	}

	@Test
	public void uncompletedPageGoesBackThroughItsLinksThenClosesAndReloadsItself() throws Exception {
		State.User u = AppTestSupport.logIn("13800070014");
		Accounts.answer(u.uId, "t-wait", "0");
		Accounts.answer(u.uId, "t-redo", "2");
		Accounts.answer(u.uId, "t-done", "1");
		HtmlLoad page = Robolectric.buildActivity(HtmlLoad.class).setup().get();
		String start = SysCons.UNCOMPLETEDTASK_NEW + "?uId=" + u.uId;
		assertEquals(start, loaded(page));
		String html = AppTestSupport.fetch(start);
		assertTrue(html.contains("t-wait") && html.contains("t-redo"));
		assertFalse(html.contains("t-done"));

		String link = SysCons.COMPLETE_COUNT + "?uId=" + u.uId + "&status=0";
		assertTrue(html.contains(link));
		// the pages the WebView shows go into its history, as the browser engine keeps it
		WebView web = (WebView) page.findViewById(R.id.webview1);
		shadowOf(web).pushEntryToHistory(start);
		// The client is asked about the link as the engine would ask it. The history entries are
		// pushed by hand around that call.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		shadowOf(web).pushEntryToHistory(link);
		assertEquals(link, web.getUrl());
		// With the link on top of the start page in history, back returns to the start page and
		// does not finish.
		page.back(null);
		assertFalse(page.isFinishing());
		assertEquals(start, web.getUrl());

		failLoading(page);
		page.findViewById(R.id.iv_error).performClick();
		assertEquals(start, loaded(page));
		// There is no earlier page to return to now, so this back closes the page.
		page.back(null);
		assertTrue(page.isFinishing());
	}
}
