package com.selvalia.taskmobile.common.util;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：成功时把服务器返回的原始字符串以 what 发给 handler（不判断返回码），失败时发 -1
 */
public class NetUtil {

	public static void getData(String url, final int what, RequestParams params, final Handler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				Message msg = handler.obtainMessage(what, json);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable throwable, String json) {
				handler.sendEmptyMessage(-1);
			}
		});
	}
}
