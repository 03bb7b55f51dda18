// Stand-in for the Sina Weibo SDK sign-in: answers only what a test set, else as when the user cancels.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	/** Test hook: the sign-in answer (access_token, expires_in, uid); null means the user cancels. */
	public static Bundle answer;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (answer == null) {
			listener.onCancel();
		} else {
			listener.onComplete(new Bundle(answer));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
