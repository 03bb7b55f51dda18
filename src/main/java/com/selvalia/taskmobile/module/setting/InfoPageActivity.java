/*
 * Shared base for the fixed text pages: each subclass supplies a title and a body string resource,
 * and onCreate puts both into the common layout.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

/**
 * 设置页各说明页（发布任务、通知、客服留言、使用说明）：标题和正文，带返回。
 */
abstract class InfoPageActivity extends Activity {

	private final int title;
	private final int text;

	/**
	 * Package-private. Android creates activities through a public no-argument constructor, which
	 * each subclass provides and uses to forward its ids here.
	 */
	InfoPageActivity(int title, int text) {
		this.title = title;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		((TextView) findViewById(R.id.info_title)).setText(title);
		((TextView) findViewById(R.id.info_text)).setText(text);
		CrashApplication.getInstance().addActivity(this);
	}

	public void back(View v) {
		finish();
	}
}
