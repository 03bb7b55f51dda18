package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.AppTestSupport.server;
import static com.selvalia.taskmobile.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.AppTestSupport.Condition;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.server.State;

/** The account tests' steps: a user logged in as LoginActivity leaves one, the counter tab, a page's HTML. */
final class Accounts {

	private Accounts() {
	}

	/**
	 * Opens the main tabs as the log-in does and the counter tab in them as the group starts it (an intent with no
	 * extras, the group its parent; Robolectric runs no tab content itself), and waits until it shows the account.
	 */
	static Counter counter() {
		TabActivityGroup group = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
		ActivityController<Counter> c = Robolectric.buildActivity(Counter.class, new Intent(group, Counter.class));
		shadowOf(c.get()).setParent(group);
		final Counter counter = c.setup().get();
		waitFor(new Condition() {
			public boolean holds() {
				return ((TextView) counter.findViewById(R.id.counter_credit)).getText().length() > 0;
			}
		});
		return counter;
	}

	/** Seeds an answer of the user in the review state ("0", "1", "2"), as SAVE_TASK_ANSWERS and the review leave it. */
	static void answer(String uId, String taskId, String status) {
		State.Answer a = new State.Answer();
		a.uId = uId;
		a.taskId = taskId;
		a.subTaskId = taskId + "-1";
		a.status = status;
		synchronized (server().state()) {
			server().state().answers.add(a);
		}
	}

	/** Clicks the view that shows the text (a button the layout wires with android:onClick). */
	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** The page the server answers for the URL a WebView loads. */
	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
