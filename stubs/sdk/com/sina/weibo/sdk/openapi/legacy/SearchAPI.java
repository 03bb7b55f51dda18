// Stand-in for the Sina Weibo SDK (legacy open API): search/suggestions/at_users.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class SearchAPI extends WeiboAPI {
	/** Test hook: the JSON array answered to atUsers() (items with "nickname"); null means no network. */
	public static String atUsersAnswer;

	public SearchAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void atUsers(String q, int count, FRIEND_TYPE type, RANGE range, RequestListener listener) {
		answer(atUsersAnswer, listener);
	}
}
