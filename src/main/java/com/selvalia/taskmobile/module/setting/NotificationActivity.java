/*
 * Notification page: supplies its title and text resources, and InfoPageActivity builds the
 * screen.
 */
package com.selvalia.taskmobile.module.setting;

import com.selvalia.taskmobile.R;

/**
 * 设置页的通知。
 */
public class NotificationActivity extends InfoPageActivity {
	public NotificationActivity() {
		super(R.string.notification_title, R.string.notification_text);
	}
}
