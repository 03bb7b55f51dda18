/*
 * Opens a page whose base address comes from the launching intent's "myAction" extra and shows it
 * in a WebView, appending the current user's uId and the "status" extra as query parameters. Links
 * stay in the same WebView, and a progress dialog covers each page load. A load error swaps the
 * WebView for a tappable image that retries the same URL. Both back and onBackPressed simply
 * finish the activity, without stepping back through page history.
 */
package com.selvalia.taskmobile.module.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.UserInfo;

import java.util.Locale;

/**
 * 载入单个网页
 */
public final class HtmlLoad_count extends Activity implements View.OnClickListener {
	private ImageView iv_error;
	private WebView webview;
	private Context mContext;
	private String temUrl = "";
	private ProgressDialog dialog;
	String language = Locale.getDefault().getLanguage();
	private String myUrl = "";
	private String myStatus = "";
	private String myFinalUrl = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_load);
		mContext = this;
		// getExtras() returns null when the intent carries no extras, so the caller must always
		// supply both "myAction" and "status".
		myUrl = getIntent().getExtras().getString("myAction");
		myStatus = getIntent().getExtras().getString("status");
		dialog = Tools.getProgressDialog(mContext, mContext.getString(R.string.activity10));
		iv_error = (ImageView) findViewById(R.id.iv_error);
		iv_error.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview1);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许执行JAVA SCRIPT语言

		webSettings.setSupportMultipleWindows(true); // 处理多窗口页面的支持

		webview.setWebViewClient(new HelloWebViewClient());
		// For example, myAction "base", uId "7" and status "2" give "base?uId=7&status=2".
		myFinalUrl = myUrl + "?uId=" + UserInfo.getUniqueInstance().getuId()
				+ "&status=" + myStatus;
		webview.loadUrl(myFinalUrl);
		System.out.println("myFinalUrl = " + myFinalUrl);
	}

	/*
	 * 返回键的事件
	 */
	public void back(View view) {
		back1();
	}

	private void back1() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back1();
	}

	// 让网页上面的链接在本webview中打开
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
			// The WebView stays hidden until onClick restores it, leaving only the error image
			// visible.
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
			webview.setVisibility(View.VISIBLE);
			// The URL is rebuilt here rather than reusing myFinalUrl, so its format must match the
			// one built in onCreate; uId is read again at this point.
			webview.loadUrl(myUrl + "?uId="
					+ UserInfo.getUniqueInstance().getuId() + "&status=" + myStatus);
			break;
		default:
			break;
		}
	}
}
