/*
 * Shows a fixed page from its layout and registers itself with CrashApplication; back(View) closes
 * it.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

/**
 * 
 * 推荐玩法activity
 */
public class RecommandCodeDetailsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommandcodedetails);
		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * Takes a View so it matches the signature Android uses for click handlers named in a layout.
	 */
	public void back(View v) {
		finish();
	}
}
