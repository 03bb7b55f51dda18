// Stand-in for the Sina Weibo SDK (legacy open API): friendships/friends.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI extends WeiboAPI {
	/** Test hook: the JSON answered to friends() ({"users":[...]}); null means no network. */
	public static String friendsAnswer;

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		answer(friendsAnswer, listener);
	}
}
