package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手指滑动翻页的ViewPager，setCurrentItem始终有效.
 */
public class MyViewPager extends ViewPager {

	private boolean flipper = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true 允许手指滑动翻页, false 禁止. */
	public void setFlipper(boolean flipper) {
		this.flipper = flipper;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return flipper && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return flipper && super.onTouchEvent(ev);
	}
}
