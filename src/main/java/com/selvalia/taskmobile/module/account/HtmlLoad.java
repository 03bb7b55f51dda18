/*
 * Shows the current user's uncompleted-task web page in a WebView set up by onCreate, with the
 * user's uId appended as a query parameter. HelloWebViewClient keeps every link inside the same
 * view, shows the progress dialog when a page starts and dismisses it when the page finishes or
 * fails. A load error hides the WebView and shows an image that reloads the start page when
 * tapped. Both back and onBackPressed close the activity on the start page and otherwise step back
 * through the WebView history.
 */
package com.selvalia.taskmobile.module.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.UserInfo;

import java.util.Locale;

/**
 * 载入单个网页
 */
public final class HtmlLoad extends Activity implements View.OnClickListener {
	private ImageView iv_error;
	private WebView webview;
	private Context mContext;
	private String temUrl = "";
	private ProgressDialog dialog;
	String language = Locale.getDefault().getLanguage();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_load);
		mContext = this;
		dialog = Tools.getProgressDialog(mContext, mContext.getString(R.string.activity10));
		iv_error = (ImageView) findViewById(R.id.iv_error);
		iv_error.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview1);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许执行JAVA SCRIPT语言

		webSettings.setSupportMultipleWindows(true); // 处理多窗口页面的支持
		Log.i("UNCOMPLETEDTASK", SysCons.UNCOMPLETEDTASK + "?uId=" + UserInfo.getUniqueInstance().getuId());
		webview.setWebViewClient(new HelloWebViewClient());
		// The start URL is rebuilt the same way in back1 and onClick, so any change to its query
		// must be made in all three places.
		webview.loadUrl(SysCons.UNCOMPLETEDTASK_NEW + "?uId=" + UserInfo.getUniqueInstance().getuId());
	}

	/*
	 * 返回键的事件
	 */
	public void back(View view) {
		back1();
	}

	// 位于首页时关闭页面，否则网页后退
	private void back1() {
		String temUrl = webview.getUrl();
		// The page closes when the WebView is back on the exact start URL, including the same
		// uId, or when the start page itself failed to load; any other page steps back in history instead.
		if (temUrl.equals(SysCons.UNCOMPLETEDTASK_NEW + "?uId="
					+ UserInfo.getUniqueInstance().getuId())
				|| (iv_error.getVisibility() == View.VISIBLE && !webview.canGoBackOrForward(-2))) {
			finish();
		} else  {
			webview.goBack();
		}
	}

	@Override
	public void onBackPressed() {
		back1();
	}

	// 让网页上面的链接在本webview中打开
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps the navigation in this WebView instead
			// of handing it to another app; the new load fires onPageStarted again.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			dialog.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The WebView stays hidden until onClick restores it, so the error image is the only
			// thing the user sees.
			webview.setVisibility(View.GONE);
			iv_error.setVisibility(View.VISIBLE);
			dialog.dismiss();
			view.loadData("<html></html>", "text/html", "UTF-8");// 清掉错误时的网页地址，且刷新界面
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dialog.dismiss();
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_error:
			// 重新载入网页
			iv_error.setVisibility(View.GONE);
			// Visibility is restored before reloading because onReceivedError left the WebView
			// hidden.
			webview.setVisibility(View.VISIBLE);
			webview.loadUrl(SysCons.UNCOMPLETEDTASK_NEW + "?uId="
					+ UserInfo.getUniqueInstance().getuId());
			break;
		default:
			break;
		}

	}
}
