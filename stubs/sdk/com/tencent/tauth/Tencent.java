// Stand-in for the Tencent QQ open SDK sign-in: answers only what a test set, else as when the user cancels.
package com.tencent.tauth;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.NetworkUnavailableException;

public class Tencent {
	/** Test hook: the sign-in answer (e.g. {"openid":...}); null means the user cancels. */
	public static JSONObject loginAnswer;
	/** Test hook: the answer of requestAsync (e.g. {"nickname":...,"figureurl_2":...}); null means no network. */
	public static JSONObject requestAnswer;

	private boolean session;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return session;
	}

	/**
	 * Answers the listener before returning; the SDK shows QQ's sign-in and answers later.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		if (loginAnswer == null) {
			listener.onCancel();
			return 0;
		}
		session = true;
		listener.onComplete(loginAnswer);
		return 0;
	}

	public void logout(Context context) {
		session = false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		if (requestAnswer == null) {
			listener.onNetworkUnavailableException(new NetworkUnavailableException("network unavailable"), state);
		} else {
			listener.onComplete(requestAnswer, state);
		}
	}
}
