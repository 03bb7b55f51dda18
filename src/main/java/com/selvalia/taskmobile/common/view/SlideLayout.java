/*
 * Lets code jump to a screen of the inherited paged layout, either at once or through the
 * inherited smooth snapToScreen.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向分屏布局(每个子View一屏，可拖动切换)，代码可直接切换到指定屏.
 */
public class SlideLayout extends MyScrollLayout {

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 切换到指定屏.
	 * @param immediate true 立即跳转, false 平滑滚动
	 */
	public void snapToScreen(int whichScreen, boolean immediate) {
		if (!immediate) {
			snapToScreen(whichScreen);
			return;
		}
		// Clamped to the children: with 5 screens, 7 becomes 4 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mScroller.abortAnimation();
		scrollTo(whichScreen * getWidth(), 0);
		setScreen(whichScreen);
	}
}
