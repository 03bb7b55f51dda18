/*
 * Shows a swipeable guide and, once its scroll layout reports page position 5, saves a flag in the
 * private "first_pref" preferences, opens the login screen and closes itself.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.MyScrollLayout;
import com.selvalia.taskmobile.module.task.OnViewChangeListener;

public class GuideActivity extends Activity implements OnViewChangeListener {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private MyScrollLayout mScrollLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		initView();
		CrashApplication.getInstance().addActivity(this); // 保存活动Activity栈用于关闭退出程序

	}

	private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		mScrollLayout.SetOnViewChangeListener(this);
	}

	@Override
	public void OnViewChange(int position) {
		// Only position 5 ends the guide; every other position leaves it open.
		if (position == 5) {
			setGuided();
			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			// Finishing removes the guide from the back stack, so Back from the login screen does
			// not return here.
			finish();
		}
	}

	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit() writes synchronously, so the flag is stored before the login screen starts.
		editor.commit();
	}
}
