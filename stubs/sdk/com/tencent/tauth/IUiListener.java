// Stand-in for the Tencent QQ open SDK: the sign-in listener (old API, onComplete takes a JSONObject).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
