/*
 * Callback that receives the index of the page now shown.
 */
package com.selvalia.taskmobile.module.task;

/**
 * 页面切换监听.
 */
public interface OnViewChangeListener {
	void OnViewChange(int position);
}
