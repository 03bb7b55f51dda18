package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.AppTestSupport.server;
import static com.selvalia.taskmobile.AppTestSupport.waitFor;

import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.AppTestSupport.Condition;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.server.State;

/** The account tests' steps: a user logged in as LoginActivity leaves one, the counter tab. */
final class Accounts {

	private Accounts() {
	}

	/**
	 * Opens the main tabs as the log-in does and the counter tab in them as the group starts it (an intent with no
	 * extras, the group its parent; Robolectric runs no tab content itself), and waits until it shows the account.
	 */
	static Counter counter() {
		TabActivityGroup group = Robolectric.buildActivity(TabActivityGroup.class).setup().get();
		final Counter counter = AppTestSupport.openChild(group, new Intent(group, Counter.class));
		waitFor(new Condition() {
			public boolean holds() {
				// The credit text stays empty until the account info has arrived, so non-empty
				// text means the tab has loaded.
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
		// The sub-task id is derived from the task id: "t-good" becomes "t-good-1".
		a.subTaskId = taskId + "-1";
		a.status = status;
		// The lock is taken on the state object, the same one other test helpers lock around state
		// access.
		synchronized (server().state()) {
			server().state().answers.add(a);
		}
	}
}
