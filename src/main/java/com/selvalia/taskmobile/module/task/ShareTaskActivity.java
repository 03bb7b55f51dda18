/*
 * Builds the result line and the share text from the myTitle and myReward extras and sends that
 * text through the system chooser. back() and the back key both choose the next screen from the
 * myType extra before finishing.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.TabActivityGroup;

/**
 * 答案提交成功后的页面：显示结果，可把完成的任务分享出去，然后回到 myType 指定的页面
 * （"TabActivityGroup" 主页，或 "TaskDescripeActivity" 带着其余附加数据回到任务说明）。
 */
public class ShareTaskActivity extends Activity {
	private String shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_task);
		String title = getIntent().getStringExtra("myTitle");
		// Only the part before the first underscore is shown, e.g. "Survey_2" shows "Survey"; a
		// missing reward shows as "0".
		title = title == null ? "" : title.split("_")[0];
		String reward = getIntent().getStringExtra("myReward");
		reward = reward == null ? "0" : reward;
		((TextView) findViewById(R.id.share_result)).setText(getString(R.string.sharetask_result, title, reward));
		// Kept in a field because share() sends exactly this text later.
		shareText = getString(R.string.sharetask_text, title, reward);
		((TextView) findViewById(R.id.share_text)).setText(shareText);
		CrashApplication.getInstance().addActivity(this);
	}

	public void share(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(Intent.createChooser(send, getString(R.string.sharetask_share)));
	}

	public void back(View v) {
		// Any other value, or no myType at all, returns to the tab home.
		if ("TaskDescripeActivity".equals(getIntent().getStringExtra("myType"))) {
			Intent in = new Intent(this, TaskDescripeActivity.class);
			// Copies every extra of this screen's intent, myType included, so the task description
			// gets its task data back.
			in.putExtras(getIntent());
			startActivity(in);
		} else {
			Intent in = new Intent(this, TabActivityGroup.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing TabActivityGroup forward and removes
			// the screens above it instead of creating a second one.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(in);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same route as the back button rather than simply
		// closing.
		back(null);
	}
}
