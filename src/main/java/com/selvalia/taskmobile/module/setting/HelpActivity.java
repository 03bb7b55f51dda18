/*
 * Usage help page: InfoPageActivity shows the help title and text passed here.
 */
package com.selvalia.taskmobile.module.setting;

import com.selvalia.taskmobile.R;

/**
 * 设置页的使用说明。
 */
public class HelpActivity extends InfoPageActivity {
	public HelpActivity() {
		super(R.string.help_title, R.string.help_text);
	}
}
