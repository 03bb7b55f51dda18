/*
 * Customer message page: hands its title and text resources to InfoPageActivity, which draws both.
 */
package com.selvalia.taskmobile.module.setting;

import com.selvalia.taskmobile.R;

/**
 * 设置页的客服留言。
 */
public class CustomerMsgActivity extends InfoPageActivity {
	public CustomerMsgActivity() {
		super(R.string.customermsg_title, R.string.customermsg_text);
	}
}
