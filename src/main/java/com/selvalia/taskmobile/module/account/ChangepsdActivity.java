/*
 * Lets the signed-in user change their password. save() checks the lengths and the confirmation
 * field, then updatePSW() posts the user id with the old and new passwords to the modify endpoint.
 * On return code "100" it clears the saved login preferences and the locally stored "login" user
 * row, then closes the screen. Any other code, or a network failure, only dismisses the loading
 * dialog and shows a toast.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import net.tsz.afinal.FinalDb;

/**
 * 
 * description:修改密码.
 */
public class ChangepsdActivity extends Activity {
	/**
	 * 原密码
	 */
	private EditText modifyPSWOld;
	/** 新密码 */
	private EditText modifyPSWNew;
	/** 新密码确认 */
	private EditText modifyPSWConfirm;
	/** 上下文对象 */
	private Context mContext;
	/** 数据加载框 */
	private ProgressDialog dialog;
	/** 用户信息 */
	private UserInfo userInfo;
	/** 系统语言 */
	String language = Locale.getDefault().getLanguage();
	/** 声明AndFinal对象 **/
	public FinalDb db;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsd);
		// Opens the local database here so that delUserInfoDB can delete from it after a
		// successful change.
		db = FinalDb.create(this, "afinal.db", true, Tools.getCurrentVersion(this),
				null);
		init();
	}

	private void init() {
		mContext = this;
		// The shared user singleton supplies the uId that identifies the account in the request.
		userInfo = UserInfo.getUniqueInstance();
		dialog = Tools.getProgressDialog(mContext,
				getResources().getString(R.string.dataloading));
		modifyPSWOld = (EditText) findViewById(R.id.modifyPSWOld);
		modifyPSWNew = (EditText) findViewById(R.id.modifyPSWNew);
		modifyPSWConfirm = (EditText) findViewById(R.id.modifyPSWConfirm);

	}

	/**
	 * 
	 * description:保存按钮监听，提交密码修改.
	 */
	public void save(View view) {
		// Checks run in order: old password length, new password length, then the confirmation
		// match. Both lengths must be between 6 and 20 inclusive. A 5-character old password shows
		// the same activity4 toast as a bad new password.
		if (modifyPSWOld.getText().toString().length() >= 6
				&& modifyPSWOld.getText().toString().length() <= 20) {
			if (modifyPSWNew.getText().toString().length() >= 6
					&& modifyPSWNew.getText().toString().length() <= 20) {
				// The confirmation gets no length check of its own because it has to equal the
				// already checked new password. A mismatch shows a toast and sends nothing.
				if (!Tools.isEqual(modifyPSWConfirm.getText().toString(),
						modifyPSWNew.getText().toString())) {
					Toast.makeText(mContext, getString(R.string.activity7),
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog opens before the asynchronous request, and each response callback
					// in updatePSW dismisses it.
					dialog.show();
					updatePSW(SysCons.MODIFY_PSW, userInfo.getuId(), modifyPSWOld
							.getText().toString(), modifyPSWNew.getText()
							.toString());
				}
			} else {
				Toast.makeText(mContext, getString(R.string.activity4),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, getString(R.string.activity4),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void updatePSW(String url, String uId, String passWord,
			String newPassWord) {
		// 提交密码修改
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		params.put("uId", uId);
		params.put("passWord", passWord);
		params.put("newPassWord", newPassWord);
		// The three values go as form parameters of a POST to the url passed in by save().
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				// Only return code "100" counts as success. equals is called on the parsed code,
				// so the response must carry a retStatus with a retCode.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					dialog.dismiss();
					Toast.makeText(mContext,
							(mContext.getString(R.string.activity8)),
							Toast.LENGTH_SHORT).show();
					// On success, the saved login preferences and the stored "login" user row are
					// both removed before the screen closes.
					Tools.delLoginInfoPreferences(ChangepsdActivity.this);
					delUserInfoDB("login");
					finish();

				} else {
					dialog.dismiss();
					Toast.makeText(mContext,
							(mContext.getString(R.string.activity9)),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			// Every transport failure, including a timeout, shows the same timeout toast.
			public void onFailure(java.lang.Throwable error, String content) {
				dialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}

		});

	}

	/**
	 * 
	 * description:后退.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; it is paired with the call in onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	/**
	* 删除本地存储的用户信息
	* @param mytype 用户信息类型
	*/
	public void delUserInfoDB(String mytype) {
           try {
        	   // Deletes every UserInfoToDB row whose mytype column equals the argument, which is
        	   // concatenated into the where clause. Any exception is caught and discarded, so the
        	   // caller cannot tell whether rows were removed.
        	   db.deleteByWhere(UserInfoToDB.class, "mytype='" + mytype + "'");
           }catch(Exception e) {
         	  
           }
           
	}

}
