package com.selvalia.taskmobile.entity;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread; callers override handleMessage in an anonymous subclass.
 */
public class MyHandler extends Handler {
	public MyHandler() {
		// Bound to the main looper, so it can be built on any thread and handleMessage still runs
		// on the UI thread.
		super(Looper.getMainLooper());
	}
}
