package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页的“使用说明”（内容在布局中）。
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		CrashApplication.getInstance().addActivity(this);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
