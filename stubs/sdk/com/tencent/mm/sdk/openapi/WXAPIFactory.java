// Stand-in for the WeChat SDK (libammsdk): makes a WeChat handle that records what is sent; no WeChat unless a test says so.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** Test hook: whether WeChat is there; registerApp and sendReq answer it. */
	public static boolean installed;
	/** Test hook: the last request the app sent to WeChat. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Records only; the SDK hands the request to WeChat.
				lastReq = req;
				return installed;
			}
		};
	}
}
