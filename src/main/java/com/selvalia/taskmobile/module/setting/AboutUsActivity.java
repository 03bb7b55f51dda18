/*
 * Shows the about page with the app's versionName, read from the package manager at creation.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

/**
 * 设置页的关于我们：应用介绍和当前版本。
 */
public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// Stays "" if the package lookup throws, so the label is still formatted, only with a
		// blank version. The exception is just printed.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.aboutus_version)).setText(getString(R.string.aboutus_version, version));
		CrashApplication.getInstance().addActivity(this);
	}

	public void back(View v) {
		finish();
	}
}
