package com.selvalia.taskmobile;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：全局初始化（百度地图、极光推送），并记录打开过的Activity，以便退出时一并关闭
 */
public class CrashApplication extends Application {

	private static CrashApplication instance;

	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 退出应用：关闭所有记录的Activity
	 */
	public void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
