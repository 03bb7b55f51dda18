/*
 * Composes and posts a Weibo status from the invitation text and an optional logo. The send and @
 * buttons first check the saved authorization; without it they run the SSO flow, whose callback
 * saves the new token and then continues with the action that started it. StatusesAPI callbacks
 * only post 0 (success) or 1 (failure) to mHandler, which closes the progress dialog and then
 * either finishes or stays open for a retry. onActivityResult collects the picked friend names and
 * forwards every result to the SSO handler.
 */
package com.selvalia.taskmobile.module.setting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.ImageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import net.tsz.afinal.FinalBitmap;

/**
 * 推荐好友到新浪微博：extras "invateNum"（分享文字）和 "url"（logo 地址，推荐页已把它下载到
 * SD卡 TITLE_IMAGE_PATH 下）。可 "@好友"（RecSinaweiboActivity 交回 "als"），然后发微博（有图时带图）。
 * 未授权时先做新浪授权，并把 token、expires_in、uid_weibo 存入 "login"，RecSinaweiboActivity 读的就是它们。
 */
public class SinaContentActivity extends BaseActivity {
	/**
	 * Serves both as the request code for the friend picker and as the next-step marker passed to
	 * authorize. SEND is only ever used as such a marker.
	 */
	private static final int REQUEST_AT = 1;
	private static final int SEND = 2;
	private EditText content;
	/** 本地的 logo 图片，没有时为 null */
	private String picPath;
	private SsoHandler ssoHandler;
	private MyHandler mHandler;
	private ProgressDialog dialog;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_content);
		mContext = this;
		dialog = Tools.getProgressDialog(mContext, getString(R.string.sinacontent_sending));
		content = (EditText) findViewById(R.id.sina_content);
		content.setText(getIntent().getStringExtra("invateNum"));
		String url = getIntent().getStringExtra("url");
		// The local file name is the url's last path segment, so ".../pic/logo.png" maps to
		// TITLE_IMAGE_PATH + "logo.png". picPath is set only when that file exists; otherwise the
		// logo is shown from the network and post() sends the text alone.
		if (url != null && !"".equals(url)) {
			ImageView logo = (ImageView) findViewById(R.id.sina_logo);
			logo.setVisibility(View.VISIBLE);
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TITLE_IMAGE_PATH
					+ url.substring(url.lastIndexOf("/") + 1));
			if (file.exists()) {
				picPath = file.getAbsolutePath();
				// Downsampled by powers of two to no less than 240x240 when the source is that
				// large, so the small preview does not hold a full-size image.
				logo.setImageBitmap(ImageUtil.decodeFile(picPath, 240, 240));
			} else {
				FinalBitmap.create(this).display(logo, url);
			}
		}
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				if (activity.get() == null) {
					return;
				}
				dialog.dismiss();
				// A what of 0 means success: show a toast and close. Any other value keeps the
				// page open so the user can press send again. The dialog is dismissed in both
				// cases.
				if (msg.what == 0) {
					Tools.getToast(mContext, getString(R.string.sinacontent_success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Tools.getToast(mContext, getString(R.string.sinacontent_failed), Toast.LENGTH_SHORT).show();
				}
			}
		};
		CrashApplication.getInstance().addActivity(this);
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * Rebuilds the token from saved values, then replaces the expiry the constructor derived from
	 * expires_in with the absolute expires_time stored at authorization.
	 */
	private Oauth2AccessToken token() {
		Oauth2AccessToken t = new Oauth2AccessToken(prefs().getString("token", ""), prefs().getString("expires_in", ""));
		t.setExpiresTime(prefs().getLong("expires_time", 0));
		return t;
	}

	/** 已授权：有 token、未过期，且有新浪用户号 */
	private boolean authorized() {
		return token().isSessionValid() && !"".equals(prefs().getString("uid_weibo", ""));
	}

	public void at(View v) {
		if (authorized()) {
			startActivityForResult(new Intent(this, RecSinaweiboActivity.class), REQUEST_AT);
		} else {
			authorize(REQUEST_AT);
		}
	}

	public void send(View v) {
		if (authorized()) {
			post();
		} else {
			authorize(SEND);
		}
	}

	/** 新浪授权（参数同登录页），成功后存下授权信息并接着做 next */
	private void authorize(final int next) {
		WeiboAuth weiboAuth = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Kept in a field because onActivityResult must pass the SSO result back to it. Each
		// authorization replaces the previous handler.
		ssoHandler = new SsoHandler(this, weiboAuth);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// commit() writes synchronously, so the authorized() check below reads these
				// values. uid_weibo is part of that check, so a reply without a uid counts as a
				// failure.
				prefs().edit().putString("token", values.getString("access_token"))
						.putString("expires_in", values.getString("expires_in"))
						.putLong("expires_time", new Oauth2AccessToken(values.getString("access_token"),
								values.getString("expires_in")).getExpiresTime())
						.putString("uid_weibo", values.getString("uid")).commit();
				if (!authorized()) {
					Tools.getToast(mContext, getString(R.string.sinacontent_auth_failed), Toast.LENGTH_SHORT).show();
				} else if (next == REQUEST_AT) {
					startActivityForResult(new Intent(mContext, RecSinaweiboActivity.class), REQUEST_AT);
				} else {
					post();
				}
			}

			@Override
			public void onCancel() {
				Tools.getToast(mContext, getString(R.string.sinacontent_auth_cancel), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Tools.getToast(mContext, getString(R.string.sinacontent_auth_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 发微博：有本地 logo 时带图 */
	private void post() {
		dialog.show();
		RequestListener listener = new RequestListener() {
			@Override
			public void onComplete(String response) {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onError(WeiboException e) {
				mHandler.sendEmptyMessage(1);
			}
		};
		StatusesAPI api = new StatusesAPI(token());
		String text = content.getText().toString();
		// upload sends the text together with the image file; update sends the text only.
		if (picPath != null) {
			api.upload(text, picPath, null, null, listener);
		} else {
			api.update(text, null, null, listener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded on every result once any authorization has started, so the SSO flow can
		// finish. The @ handling below runs independently of it.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
			ArrayList<String> als = data.getStringArrayListExtra("als");
			if (als != null) {
				for (String name : als) {
					// Each picked name is appended after a space, so ["a","b"] turns "hi" into "hi
					// @a @b".
					content.append(" @" + name);
				}
			}
		}
	}

	public void back(View v) {
		finish();
	}
}
