/*
 * Binds a third-party login to a phone number. The screen reads the platform, value, nickname and
 * head image URL from its starting intent, requests an SMS code for the typed number, and then
 * posts the number, the code and an optional recommend code to the bind endpoint. A successful
 * code request starts a 60-second countdown that the handler drives by reposting message 0 every
 * second. The bind reply's retCode picks the next screen: TabActivityGroup for 100,
 * SettingAccountPassword for 102, or a toast of the server error for 101.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.BindAccountRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class BindAccountRegisterActivity extends Activity {
	private Context mContext;
	private UserInfo userInfo;
	private Handler handler;
	/**
	 * Seconds left before another code can be requested. It is set to 60 only when a code request
	 * succeeds and is then decremented once per handler tick.
	 */
	private int time;
	private TextView register_getConfirmNum;
	private EditText register_phoneNum;
	private EditText register_confirmNum;
	private Button next_btn;
	/**
	 * Shared by both requests: it is shown before each post and dismissed in that post's success
	 * and failure callbacks.
	 */
	private ProgressDialog progressDialog;
	private ImageView back;
	//绑定账户用到的几个数据
	private String loginPlatfrom;
	private String PlatfromValue;
	private String nickName;
	private String headImageUrl;
	private EditText tv_recommendCode;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account);
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		next_btn = (Button) findViewById(R.id.next_btn);
		back = (ImageView) findViewById(R.id.back);
		//得到上一个Activity传过来的值
		loginPlatfrom = getIntent().getExtras().getString("platfrom");
		// Each extra is read through getExtras(), so the starting intent must carry a bundle.
		// BindAccount sends these four values unchanged as name, value, nickName and photo.
		PlatfromValue = getIntent().getExtras().getString("value");
		nickName = getIntent().getExtras().getString("nickName");
		headImageUrl = getIntent().getExtras().getString("headImageUrl");
		// 模态框控制
		progressDialog = Tools.getProgressDialog(mContext, getResources()
				.getText(R.string.dataloading).toString());

		register_phoneNum = (EditText) findViewById(R.id.register_phoneNum);
		register_confirmNum = (EditText) findViewById(R.id.register_confirmNum);
		register_getConfirmNum = (TextView) findViewById(R.id.register_getConfirmNum);
		// The underline and orange colour mark the link as available. The countdown replaces them
		// with the plain style and register_text_color, and they are restored when time reaches
		// zero.
		register_getConfirmNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_getConfirmNum.setTextColor(getResources().getColor(
				R.color.text_orange));
		register_getConfirmNum.setText(getString(R.string.forgetpsw1));
		
		tv_recommendCode = (EditText) findViewById(R.id.tv_recommendCode);
		//返回
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 获取验证码
		register_getConfirmNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The network check runs before the number check, so an offline device shows the
				// connection toast even when the number is invalid.
				if (Tools.isNetworkConnected(mContext)) {
					if (!Tools.isMobileNO(register_phoneNum.getText()
							.toString())) {
						Tools.getToast(
								mContext,
								getResources().getText(R.string.phoneavailable)
										.toString(), Toast.LENGTH_LONG).show();
					} else {
						getConfirmNO(SysCons.GOT_CONFIRM_NO, register_phoneNum
								.getText().toString());
					}
				} else {
					Tools.getToast(mContext,
							getString(R.string.activity130),
							Toast.LENGTH_LONG).show();
				}

			}
		});

		//下一步
		next_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击提示键盘消失
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is closed through the window token of whichever view currently has
				// focus.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
					Tools.getToast(
							mContext,
							getResources().getText(R.string.phoneavailable)
									.toString(), Toast.LENGTH_LONG).show();
				} else if (register_confirmNum.getText().toString().trim().equals("")) {
					Tools.getToast(
							mContext,
							getResources().getText(R.string.confirmNOunavailable)
									.toString(), Toast.LENGTH_LONG).show();
				} else {
					// The dialog opened here is dismissed in BindAccount's response callbacks.
					progressDialog.show();
					BindAccount(SysCons.BANDING_ACCOUNT,loginPlatfrom,PlatfromValue,register_phoneNum.getText().toString(),
							register_confirmNum.getText().toString(),headImageUrl,nickName,tv_recommendCode.getText().toString());
				}
			}
		});

		// Only message 0 is handled. Each tick decrements time and either restores the link at
		// zero or shows the new count and reposts itself one second later. For example, after a
		// successful request sets time to 60 the label reads 60, then 59 down to 1 on the next 59
		// ticks, and the 60th tick (at 60 seconds) makes the link clickable again.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					time--;
					if (time == 0) {
						register_getConfirmNum.getPaint().setFlags(
								Paint.UNDERLINE_TEXT_FLAG);
						register_getConfirmNum.setTextColor(getResources()
								.getColor(R.color.text_orange));
						register_getConfirmNum
								.setText(getString(R.string.forgetpsw1));
						register_getConfirmNum.setClickable(true);
					} else {
						register_getConfirmNum.setText("(" + time
								+ getString(R.string.activity131));
						handler.sendEmptyMessageDelayed(0, 1000);
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
		CrashApplication.getInstance().addActivity(this);
	}


	/**
	 * 获取验证码
	 * 
	 * @param url
	 * @param phone
	 */
	private void getConfirmNO(String url, final String phone) {
		// A new client is created for each request, using the shared SysCons.TIME_OUT.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("phone", phone);
		// This method shows the dialog itself, so the link's click handler does not need to.
		progressDialog.show();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(data, RegisterJSON.class);

				progressDialog.dismiss();
				// retCode "100" means the code was sent. Any other code shows the server's errMsg
				// and leaves the link clickable.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
						Tools.getToast(
								mContext,
								getResources().getText(R.string.getconfirmNO)
										.toString(), Toast.LENGTH_LONG)
								.show();
						// Locks the link and starts the countdown at 60. The first tick is queued
						// one second later, and each tick re-queues the next until time reaches
						// zero.
						time = 60;
						register_getConfirmNum.setClickable(false);
						register_getConfirmNum.getPaint().setFlags(
								Paint.LINEAR_TEXT_FLAG);
						register_getConfirmNum.setText("(" + time
								+ getString(R.string.activity131));
						register_getConfirmNum.setTextColor(getResources()
								.getColor(R.color.register_text_color));
						handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					Tools.getToast(mContext,
							registerJSON.getRetStatus().getErrMsg(),
							Toast.LENGTH_LONG).show();
				}

				super.onSuccess(data);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				// Any transport failure, not only a timeout, shows the timeout text.
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
			}
		});

	}
	/**
	 * 绑定账户
	 * @param url
	 */
	private void BindAccount(String url,final String name,final String value,final String phone,final String code,final String photo  ,final String nickName,final String recommendCode) {
		// The field names sent here are the server's parameter names. recommendedcode carries
		// whatever the user typed and may be empty.
		RequestParams params = new RequestParams();
		params.put("name",name);
		params.put("value",value);
		params.put("phone",phone);
		params.put("code",code);
		params.put("photo",photo);
		params.put("nickName",nickName);
		//推荐码
		params.put("recommendedcode", recommendCode);
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// The uuid is the telephony device id and the ANDROID_ID joined by an underscore. Reading
		// the device id needs the phone-state permission.
		String uuid = telephonyManager.getDeviceId() + "_" + Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		params.put("uuid",uuid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				Gson gson = new Gson();
				BindAccountRetData registerJSON = new BindAccountRetData();
				registerJSON = gson.fromJson(data,	BindAccountRetData.class);
				progressDialog.dismiss();
				
				// On "100" the account is bound. The phone, uid and server-issued recommend code
				// are saved to the "login" preferences, the main tabs open, and this screen is
				// finished so back does not return to it.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					userInfo.setuId(registerJSON.getRetData().getuId());
					SharedPreferences share = getSharedPreferences("login", 0);
					SharedPreferences.Editor editor = share.edit();	
					editor.putString("phone", register_phoneNum.getText().toString());
					editor.putString("uid", registerJSON.getRetData().getuId());
					editor.putString("recommendCode", registerJSON.getRetData().getRecommendCode());
					editor.commit();
					Intent intent = new Intent(mContext,TabActivityGroup.class);
					startActivity(intent);			
					finish();
				}else if (registerJSON.getRetStatus().getRetCode().equals("102")) {
					// On "102" only the uid and phone are saved, and the uid is passed to the
					// password-setting screen in its bundle. This screen is not finished here, so
					// it stays beneath that screen.
					userInfo.setuId(registerJSON.getRetData().getuId());
					SharedPreferences share = getSharedPreferences("login", 0);
					SharedPreferences.Editor editor = share.edit();	
					editor.putString("uid", registerJSON.getRetData().getuId());
					editor.putString("phone", register_phoneNum.getText().toString());
					editor.commit();
					
					Intent intent = new Intent(BindAccountRegisterActivity.this,SettingAccountPassword.class);		
					Bundle bundle = new Bundle();
					bundle.putString("uId", userInfo.getuId());
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (registerJSON.getRetStatus().getRetCode().equals("101")) {
					// Only "101" shows the server message. Any other code just closes the dialog
					// and shows nothing.
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Any failure closes the dialog and shows the timeout text, so the user can tap
				// next again.
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
			}

		});
	}

}
