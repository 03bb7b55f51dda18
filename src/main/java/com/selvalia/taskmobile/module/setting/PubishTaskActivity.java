/*
 * Page on publishing tasks: passes its title and text resources to InfoPageActivity for display.
 */
package com.selvalia.taskmobile.module.setting;

import com.selvalia.taskmobile.R;

/**
 * 设置页的“我要发布任务”：说明如何在平台上发布自己的任务。
 */
public class PubishTaskActivity extends InfoPageActivity {
	public PubishTaskActivity() {
		super(R.string.pubishtask_title, R.string.pubishtask_text);
	}
}
