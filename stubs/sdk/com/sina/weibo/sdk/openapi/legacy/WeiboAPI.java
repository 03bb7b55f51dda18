// Stand-in for the Sina Weibo SDK (legacy open API): base of the API classes; answers only what a test set.
package com.sina.weibo.sdk.openapi.legacy;

import java.io.IOException;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public abstract class WeiboAPI {
	public enum FRIEND_TYPE {
		ATTENTIONS
	}

	public enum RANGE {
		ATTENTIONS
	}

	/**
	 * The token is ignored here; the SDK sends it with each request.
	 */
	public WeiboAPI(Oauth2AccessToken accessToken) {
	}

	/** Hands a test-set JSON answer to the listener; none set means the request could not be made. */
	protected void answer(String json, RequestListener listener) {
		if (json == null) {
			listener.onIOException(new IOException("network unavailable"));
		} else {
			listener.onComplete(json);
		}
	}
}
