// Replacement for the SmartAndroid (com.tandong.sa) base fragment activity: a support FragmentActivity with gotoActivity.
package com.tandong.sa.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class SmartFragmentActivity extends FragmentActivity {
	/** Starts the given activity, then finishes this one when asked. */
	public void gotoActivity(Class<?> cls, boolean finishCurrent) {
		startActivity(new Intent(this, cls));
		if (finishCurrent) {
			finish();
		}
	}
}
