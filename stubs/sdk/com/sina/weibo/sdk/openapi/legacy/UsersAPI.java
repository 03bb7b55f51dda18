// Stand-in for the Sina Weibo SDK (legacy open API): users/show.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI extends WeiboAPI {
	/** Test hook: the JSON answered to show() (screen_name, profile_image_url); null means no network. */
	public static String showAnswer;

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		answer(showAnswer, listener);
	}
}
