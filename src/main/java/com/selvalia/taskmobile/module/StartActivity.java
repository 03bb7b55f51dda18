/*
 * Shows a splash screen with a spinning logo and an animated text image, then after three seconds
 * opens either the login screen or the guide screen. The choice comes from the "isFirstIn" flag in
 * the "first_pref" preferences, which defaults to true, so a fresh install goes to the guide. A
 * delayed message to MyHandler carries the choice. Its handleMessage starts the target screen from
 * the activity the handler holds and finishes that activity.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

public class StartActivity extends BaseActivity {
	// handler消息代码
	private final int GO_HOME = 1000;
	/**
	 * The two message codes carried by the delayed message: GO_HOME leads to LoginActivity and
	 * GO_GUIDE leads to GuideActivity.
	 */
	private final int GO_GUIDE = 1001;
	// Handler延迟时间
	private static final long SPLASH_DELAY_MILLIS = 3000;
	// 闪屏页资源
	private ImageView splash = null;
	private ImageView splashTxt = null;
	// 利用SharedPreferences实现第一次进入判断
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private boolean isFirstIn;
	private MyHandler mHandler;
	private Context mContext;
	private Animation mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_start_new, null);
		setContentView(view);

		splash = (ImageView) findViewById(R.id.iv_splash);
		splashTxt = (ImageView) findViewById(R.id.iv_splash_text);
		// 初始化动画
		initRotateAnimation();
		initTranslateAnimation();

		mContext = this;
		mHandler = new MyHandler(StartActivity.this) {
			@Override
			public void handleMessage(Message msg) {
				Activity ma = activity.get();
				switch (msg.what) {
				case GO_HOME:
					goHome(ma);
					break;
				case GO_GUIDE:
					goGuide(ma);
					break;
				}
				super.handleMessage(msg);
			}
		};

		// 读取SharedPreferences中需要的数据
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// 判断是否是首次登录，默认为true
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// Example: once "isFirstIn" has been stored as false, GO_HOME fires after 3000 ms and
		// opens LoginActivity. Nothing in this class writes the flag.
		if (!isFirstIn) {
			// 使用Handler的sendEmptyMessageDelayed方法，3秒后执行跳转到LoginActivity
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}

		// 向activity队列中添加该activity
		CrashApplication.getInstance().addActivity(StartActivity.this);

	}

	/**
	 * Starts LoginActivity from the activity passed in by the handler and finishes it, so Back
	 * cannot return to the splash.
	 */
	private void goHome(Activity activity) {
		Intent in = new Intent(mContext, LoginActivity.class);
		activity.startActivity(in);
		activity.finish();
	}

	private void goGuide(Activity activity) {
		Intent intent = new Intent(mContext, GuideActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	private void initTranslateAnimation() {

		mAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
		// Keeps the text image at the animation's end state instead of snapping back to its layout
		// position.
		mAnimation.setFillAfter(true);
		splashTxt.startAnimation(mAnimation);
	}

	private void initScaleTranslateAnimation() {
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
		splash.startAnimation(mAnimation);

	}

	/**
	 * 初始化旋转动画
	 */
	private void initRotateAnimation() {

		// Two full turns, 0 to 720 degrees, around the view's own centre (0.5f of its width and
		// height) over 1000 ms, started at once.
		RotateAnimation mAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(1000);
		splash.setAnimation(mAnimation);
		mAnimation.startNow();
	}

}
