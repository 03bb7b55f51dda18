/*
 * Builds the balance screen. onCreate wires the two amount labels and loads the current user's
 * statement page into a WebView. onResume refills the labels from UserInfo each time the screen
 * comes back to the front. The exchange button opens ExchangeMoneyActivity.
 */
package com.selvalia.taskmobile.module.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.UserInfo;

/**
 * 账户余额：显示可用和冻结的金额（收入页已载入 UserInfo），由此去兑换现金，
 * 下方网页是账户收支明细（MYACOUNTMONEY?uId=）。
 */
public class MyAcounterActivity extends Activity {
	private TextView total;
	private TextView freeze;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myacounter);
		total = (TextView) findViewById(R.id.myacounter_total);
		freeze = (TextView) findViewById(R.id.myacounter_freeze);
		WebView web = (WebView) findViewById(R.id.myacounter_web);
		web.getSettings().setJavaScriptEnabled(true);
		// Loads every followed link inside this WebView instead of handing it to an outside
		// browser.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// If getuId() is null, string concatenation makes the query end in "uId=null".
		web.loadUrl(SysCons.MYACOUNTMONEY + "?uId=" + UserInfo.getUniqueInstance().getuId());
		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * Normalizes an amount for display: null, "" and the literal text "null" become "0", and
	 * anything else is shown unchanged, so "12.5" stays "12.5".
	 */
	private String money(String s) {
		return s == null || "".equals(s) || "null".equals(s) ? "0" : s;
	}

	public void exchange(View v) {
		startActivity(new Intent(this, ExchangeMoneyActivity.class));
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 兑换后 UserInfo 中的金额已改，回到本页时重新显示
		UserInfo userInfo = UserInfo.getUniqueInstance();
		total.setText(getString(R.string.myacounter_money, money(userInfo.getMyTotleGold())));
		freeze.setText(getString(R.string.myacounter_money, money(userInfo.getMyFreezeGold())));
	}
}
