/*
 * Lets the user change the account's phone number in two steps held by one ViewFlipper. The first
 * page shows the stored phone and asks the server to send a code to it, and next checks that code;
 * a return code of "100" flips to the second page. The second page takes a new number and checks
 * its format before asking for a code. Save then posts the new number, its code and the uId, and
 * clears the saved login on success. The flag field records which page is shown, and back and
 * onBackPressed use it to either flip back or close.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
 * 对原手机号进行验证
 */
public class ModifyPhoneOldActivity extends Activity {
	private Context mContext;
	private EditText activity_modifyphonenew_phoneNum,
			modifyPhone_confirmNum_new;
	private TextView activity_modifyphoneold_phoneNum;
	private EditText modifyPhone_confirmNumold;
	private Button modifyPhone_get_confirmNum, modifyPhone_get_confirmNumNew;
	private ViewFlipper viewFlipper;
	private ProgressDialog progressDialog;
	private UserInfo userInfo;
	AsyncHttpClient asyncHttpClient;
	private boolean flag = true;// 记录当前页面是哪一页，为true表示第一页，false表示第二页
	public FinalDb db;
	String language = Locale.getDefault().getLanguage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone_old);
		mContext = this;
		// The database handle is kept for delUserInfoDB, which clears stored login rows after a
		// successful change.
		db = FinalDb.create(ModifyPhoneOldActivity.this, "afinal.db", true,
				Tools.getCurrentVersion(ModifyPhoneOldActivity.this), null);

		userInfo = UserInfo.getUniqueInstance();
		progressDialog = getProgressDialog(mContext);
		viewFlipper = (ViewFlipper) findViewById(R.id.modifyphone_old_viewFlipper);
		View view1 = LayoutInflater.from(mContext).inflate(
				R.layout.modifyphone_old, null);
		View view2 = LayoutInflater.from(mContext).inflate(
				R.layout.modifyphone_new, null);

		activity_modifyphoneold_phoneNum = (TextView) view1
				.findViewById(R.id.activity_modifyphoneold_phoneNum);
		activity_modifyphoneold_phoneNum.setText(userInfo.getPhone());

		activity_modifyphonenew_phoneNum = (EditText) view2
				.findViewById(R.id.activity_modifyphonenew_phoneNum);
		modifyPhone_confirmNum_new = (EditText) view2
				.findViewById(R.id.modifyPhone_confirmNum_new);

		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);

		// Both pages are inflated without a parent and added in this order, so view1 is the first
		// child and view2 the second; showNext and showPrevious rely on that order.
		viewFlipper.addView(view1);
		viewFlipper.addView(view2);

		// These forward animations are set again in next and replaced by reversed ones in back,
		// because the flipper keeps whichever pair was set last.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));

		modifyPhone_confirmNumold = (EditText) view1
				.findViewById(R.id.modifyPhone_confirmNumold);
		modifyPhone_get_confirmNum = (Button) view1
				.findViewById(R.id.modifyPhone_get_confirmNum);
		modifyPhone_get_confirmNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The code for the first page always goes to the stored phone, which this page
				// only displays and does not let the user edit.
				getConfirmNO(SysCons.GOT_CONFIRM_NO, userInfo.getPhone());
			}
		});
		modifyPhone_get_confirmNumNew = (Button) view2
				.findViewById(R.id.modifyPhone_get_confirmNumNew);
		modifyPhone_get_confirmNumNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A number failing Tools.isMobileNO only gets a toast; no request is sent.
				if (!Tools
						.isMobileNO(activity_modifyphonenew_phoneNum.getText()
								.toString())) {
					Toast.makeText(mContext,
							getString(R.string.activity22), Toast.LENGTH_SHORT).show();
				} else {
					getConfirmNO(SysCons.GOT_CONFIRM_NO,
							activity_modifyphonenew_phoneNum.getText()
									.toString());
				}
			}
		});
	}

	/**
	 * The user cannot cancel the dialog, so every response path of each request dismisses it
	 * itself.
	 */
	private ProgressDialog getProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getResources().getString(
				R.string.dataloading));
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	/**
	 * Posts the phone to the code-sending URL for either page. Only a return code of exactly "100"
	 * counts as sent; any other code shows the failure toast, and a network failure or timeout
	 * shows the timeout toast.
	 */
	private void getConfirmNO(String url, String phone) {
		progressDialog.show();
		RequestParams params = new RequestParams("phone", phone);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(arg0, RegisterJSON.class);
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					progressDialog.dismiss();
					Toast.makeText(mContext,
							getString(R.string.activity23), Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.dismiss();
					Toast.makeText(mContext,
							getString(R.string.activity24), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(arg0, arg1);
			}

		});
	}

	/**
	 * On the second page this flips back with the reversed animations and resets flag, so a second
	 * back closes the activity; the entered new number and code stay in their fields.
	 */
	public void back(View view) {
		if (flag) {
			finish();
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_right_out));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_in));
			viewFlipper.showPrevious();
			flag = true;
		}

	}

	/**
	 * Verifies the code typed on the first page against the stored phone; the trimmed code and the
	 * phone are sent, and on "100" the flipper advances and flag becomes false.
	 */
	public void next(View view) {
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", userInfo.getPhone());
		params.put("code", modifyPhone_confirmNumold.getText().toString()
				.trim());
		asyncHttpClient.post(SysCons.ISTRUE_CONFIRM_NO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						progressDialog.dismiss();
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							viewFlipper.setInAnimation(AnimationUtils
									.loadAnimation(mContext,
											R.anim.push_right_in));
							viewFlipper.setOutAnimation(AnimationUtils
									.loadAnimation(mContext,
											R.anim.push_left_out));
							viewFlipper.showNext();
							flag = false;
						} else {
							Toast.makeText(mContext,
									getString(R.string.activity25), Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Submits the new number as typed, untrimmed, with its trimmed code and the uId; on "100" the
	 * saved login preferences and the local rows of type "login" are removed.
	 */
	public void save(View view) {
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("newPhone", activity_modifyphonenew_phoneNum
				.getText().toString());
		params.put("code", modifyPhone_confirmNum_new.getText().toString()
				.trim());
		params.put("uId", userInfo.getuId());
		asyncHttpClient.post(SysCons.UPDATE_PHONE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						progressDialog.dismiss();
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							Tools.getToast(mContext,
									getString(R.string.activity8),
									Toast.LENGTH_SHORT).show();
							Tools.delLoginInfoPreferences(ModifyPhoneOldActivity.this);
							delUserInfoDB("login");
						} else {
							Tools.getToast(mContext,
									getString(R.string.activity9),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Same page logic as back, so the two must be changed together.
	 */
	@Override
	public void onBackPressed() {
		if (flag) {
			finish();
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_right_out));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_in));
			viewFlipper.showPrevious();
			flag = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng session calls are paired here and in onPause so each visible period of the
		// page is counted.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Deletes every UserInfoToDB row whose mytype equals the argument; for "login" the where
	 * clause is mytype='login'. Any exception is caught and ignored, so a failed delete leaves no
	 * trace.
	 */
	public void delUserInfoDB(String mytype) {
		try {
			db.deleteByWhere(UserInfoToDB.class, "mytype='" + mytype + "'");
		} catch (Exception e) {
		}
	}

}
