/*
 * Handles a withdrawal from the user's gold balance. The amount field starts with the whole
 * balance. The button checks the text against a format regex, and then exchangeConfirm enforces a
 * minimum of 5 and a ceiling of the balance before asking for confirmation. Confirming calls
 * exchangeMoney(), which sends uId and exchangeNum by GET. On return code "100", the shared
 * UserInfo moves the amount from total gold to frozen gold locally, and a dialog offers to stay or
 * leave. Other codes and network failures dismiss the loading dialog and show a toast.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * description:提现.
 */
public class ExchangeMoneyActivity extends Activity implements View.OnClickListener {
	/** 提现框 */
	private EditText exchangeMoney;
	/** 加载框 */
	private ProgressDialog dialog;
	/** 上下文对象 */
	private Context mContext;
	/** 确认提现按钮 */
	private Button exchangeButton;
	/** 存储用户信息对象 */
	private UserInfo userInfo;
	/** 系统语言 */
	String language = Locale.getDefault().getLanguage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangemoney);
		init();
	}

	private void init() {
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		dialog = Tools.getProgressDialog(mContext,
				getResources().getString(R.string.dataloading));
		exchangeButton = (Button) findViewById(R.id.exchangeButton);
		exchangeButton.setOnClickListener(this);
		exchangeMoney = (EditText) findViewById(R.id.exchangeMoney);
		// The field is prefilled with the full balance, and the cursor is moved to the end of the
		// text.
		exchangeMoney.setText(userInfo.getMyTotleGold());
		exchangeMoney.setSelection(exchangeMoney.getText().toString().length());
	}

	/**
	 * 
	 * description:提现确认对话框.
	 */
	private void exchangeConfirm(Context context, final Float CNY) {//针对不同语言做处理
		// The en, id, th and default branches apply the same bounds check. In the confirmation
		// title, en and id append "￥", while th and the default append "元".
		if (language.equals("en")) {
			// The amount is rejected if it is below 5 or above the total gold, which must parse as
			// a float. With a total of "12.5", 13 is rejected and 5 is accepted.
			if (CNY < 5 || CNY > Float.parseFloat(userInfo.getMyTotleGold())) {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity12))
						.setMessage(getString(R.string.activity13))
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			} else {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity14) + CNY + "￥")
						.setMessage(getString(R.string.activity15))
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("继续兑换",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// String.valueOf on a Float always keeps a decimal point,
										// so an entry of "5" is sent as "5.0" and "12.5" stays
										// "12.5".
										exchangeMoney(String.valueOf(CNY));
									}
								}).show();
			}
		}else if(language.equals("id")){
			if (CNY < 5 || CNY > Float.parseFloat(userInfo.getMyTotleGold())) {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity12))
						.setMessage(getString(R.string.activity13))
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			} else {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity14) + CNY + "￥")
						.setMessage(getString(R.string.activity15))
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("继续兑换",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										exchangeMoney(String.valueOf(CNY));
									}
								}).show();
			}
		}else if(language.equals("th")){
			if (CNY < 5 || CNY > Float.parseFloat(userInfo.getMyTotleGold())) {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity12))
						.setMessage(getString(R.string.activity13))
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			} else {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity14) + CNY + "元")
						.setMessage(getString(R.string.activity15))
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("继续兑换",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										exchangeMoney(String.valueOf(CNY));
									}
								}).show();
			}
		}else{
			if (CNY < 5 || CNY > Float.parseFloat(userInfo.getMyTotleGold())) {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity12))
						.setMessage(getString(R.string.activity13))
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			} else {
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity14) + CNY + "元")
						.setMessage(getString(R.string.activity15))
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("继续兑换",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										exchangeMoney(String.valueOf(CNY));
									}
								}).show();
			}
		}
	}

	/**
	 * 
	 * description:后退.
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 
	 * description:提现操作.
	 */
	public void exchangeMoney(final String exchangeMoney) {
		// The dialog is shown before the request, and each callback path dismisses it.
		dialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("exchangeNum", exchangeMoney);
		asyncHttpClient.get(SysCons.EXCHANGE_MONEY, params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(content,
								RegisterJSON.class);
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							dialog.dismiss();
							// The balance is adjusted locally without fetching it again. For
							// example, total "12.5" and frozen "0" with exchangeNum "5.0" become
							// "7.5" and "5.0". Both stored strings must parse as floats.
							userInfo.setMyTotleGold(String.valueOf(Float
									.parseFloat(userInfo.getMyTotleGold())
									- Float.parseFloat(exchangeMoney)));
							userInfo.setMyFreezeGold(String.valueOf(Float
									.parseFloat(userInfo.getMyFreezeGold())
									+ Float.parseFloat(exchangeMoney)));
							// "继续兑换" only closes the dialog and keeps the screen open, while "返回"
							// finishes the activity.
							new AlertDialog.Builder(mContext)
									.setTitle(getString(R.string.activity14))
									.setMessage(getString(R.string.activity16))
									.setPositiveButton("继续兑换",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											})
									.setNegativeButton("返回",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}).show();
						} else {
							// Any return code other than "100" shows a long failure toast and
							// leaves the local balance untouched.
							dialog.dismiss();
							Toast.makeText(mContext,
									(getString(R.string.activity17)),
									Toast.LENGTH_LONG).show();
						}
						super.onSuccess(content);
					}

					// A network failure leaves the balance unchanged and shows the timeout toast.
					public void onFailure(Throwable error, String content) {
						dialog.dismiss();
						Tools.getToast(
								ExchangeMoneyActivity.this,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(error, content);
					}

				});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangeButton:
			// 验证提现输入规则
			Pattern pattern = Pattern
					.compile("(0\\.\\d{1,1})|([1-9]\\d+\\.\\d{1,1})|([1-9]\\d+)|([1-9])|([1-9]\\.\\d{1,1})");
			Matcher matcher = pattern.matcher(exchangeMoney.getText()
					.toString());
			if (matcher.matches()) {

				// An entry can pass the format check and still be refused by the bounds check in
				// exchangeConfirm. For example, "0.5" matches the regex but is below the minimum
				// of 5.
				exchangeConfirm(mContext, Float.parseFloat(exchangeMoney
						.getText().toString()));
			} else {
				Toast.makeText(mContext, getString(R.string.activity18),
						Toast.LENGTH_SHORT).show();

			}
			break;
		default:
			break;
		}

	}

}
