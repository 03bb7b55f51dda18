/*
 * Test helpers for the work tab of TaskActivity. launchWorkTab starts the test server, marks
 * external storage as mounted and opens TaskActivity with the extra "flag" = "0". openWorkTab then
 * waits until the first list has a data row. rows, row and tap count rows from 0 below the list's
 * header views. pull sends a drag gesture. saveAnswer writes a serialized AllSaveQuestionAnswer
 * under external storage, and tests call it before launching the tab.
 */
package com.selvalia.taskmobile.module.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestSupport;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;

/** What the work-tab tests share: opening the tab as TabActivityGroup does, reading and tapping list rows, saved answers. */
final class TaskScreens {

	/**
	 * Only static helpers, so no instances.
	 */
	private TaskScreens() {
	}

	/** The work tab, opened with the intent TabActivityGroup gives it, once its pager is set. */
	static TaskActivity openWorkTab() {
		TaskActivity work = launchWorkTab();
		// Blocks until lv_zhaijiali holds at least one data row, so callers start from a loaded
		// screen.
		rows(work, com.selvalia.taskmobile.R.id.lv_zhaijiali, 1);
		return work;
	}

	static TaskActivity launchWorkTab() {
		AppTestSupport.server();
		// Must be set before launch, because saved answers live under getExternalStorageDirectory,
		// the same root saveAnswer writes to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("flag", "0");
		return AppTestSupport.open(intent);
	}

	/** The list once it shows at least n rows (below its pull header). */
	static ListView rows(final Activity screen, final int listId, final int n) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			public boolean holds() {
				ListView list = (ListView) screen.findViewById(listId);
				// Header views are excluded from the count: with one header and 4 adapter items, 3
				// rows remain, so n = 3 holds. The null checks cover polls made before the view or
				// its adapter exists.
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= n;
			}
		});
		return (ListView) screen.findViewById(listId);
	}

	static View row(ListView list, int i) {
		// i is a data-row index, so with one header, row 0 is adapter position 1. Passing no
		// convertView builds a fresh view from the current adapter data on every call.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void tap(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		// Passes the adapter position p and that position's item id, as a real tap hands them to
		// the list's item click listener.
		list.performItemClick(row(list, i), p, list.getAdapter().getItemId(p));
	}

	/** Pulls the list down past its header and lets go. */
	static void pull(ListView list) {
		// All events share down time t. x stays at 100 while y goes 10, 300, 600 over 150 ms, a
		// 590-pixel downward drag, then release at 600.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** An answer as QuestionActivity serializes it: dir LATER_ANSWERS/<subTaskId>/<responseId>.dat or TEMP_SAVE/<subTaskId>.dat. */
	static File saveAnswer(String dir, String taskId, String subTaskId, String responseId, String title,
			SaveQuestionAnswer... answers) throws Exception {
		AllSaveQuestionAnswer a = new AllSaveQuestionAnswer();
		java.util.Collections.addAll(a.getAnswers(), answers);
		a.setTaskId(taskId);
		a.setSubTaskId(subTaskId);
		a.setResponseId(responseId);
		a.setTitle(title);
		// Keeps the text after the first underscore: "超市货架巡查_三里屯店" gives "三里屯店". With no
		// underscore, indexOf returns -1 and the whole title is kept.
		a.setTitle_son(title.substring(title.indexOf('_') + 1));
		a.setTime("2026-12-01 10:00");
		a.setReward("5");
		a.setAddressStatus("0");
		a.setUpStatus("1");
		a.setStartTime("2026-12-01 09:50:00");
		a.setCurrentStartTime("2026-12-01 09:50:00");
		// Reads the current UserInfo singleton, so log in before saving for the answer to carry
		// that user's uId.
		a.setuId(com.selvalia.taskmobile.entity.UserInfo.getUniqueInstance().getuId());
		String sd = Environment.getExternalStorageDirectory().getPath();
		// LATER_ANSWERS files are nested by subTaskId and named by responseId. Any other dir holds
		// one file per subTaskId, so a second save for the same subTaskId overwrites the first.
		File file = dir.equals(SysCons.LATER_ANSWERS) ? new File(sd + dir + "/" + subTaskId, responseId + ".dat")
				: new File(sd + dir, subTaskId + ".dat");
		// Creates any missing directories; the boolean result is ignored.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(a);
		out.close();
		return file;
	}
}
