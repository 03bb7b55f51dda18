/*
 * Displays the fixed credit explanation layout, registers the screen with the application's
 * activity list, and closes when back is pressed.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

/**
 * 信用说明：信用值的来历和星级的划分（与收入页的星级计算一致）。
 */
public class CreditDescActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditdesc);
		CrashApplication.getInstance().addActivity(this);
	}

	public void back(View v) {
		finish();
	}
}
