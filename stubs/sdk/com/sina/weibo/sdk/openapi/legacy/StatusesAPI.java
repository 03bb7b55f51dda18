// Stand-in for the Sina Weibo SDK (legacy open API): statuses/update and statuses/upload.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI extends WeiboAPI {
	/** Test hook: the JSON answered to update()/upload() (the new status); null means no network. */
	public static String statusAnswer;
	/** Test hook: the text and picture path of the last post. */
	public static String lastContent, lastFile;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		lastContent = content;
		lastFile = null;
		answer(statusAnswer, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		lastContent = content;
		lastFile = file;
		answer(statusAnswer, listener);
	}
}
