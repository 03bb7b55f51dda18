/*
 * Declares a Handler subclass that reaches its activity only through a weak reference, so queued
 * messages do not keep it alive.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseActivity extends Activity {
	public static class MyHandler extends Handler {
		protected WeakReference<Activity> activity;

		public MyHandler(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
	}
}
