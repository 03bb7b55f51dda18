/*
 * Runs a phone-number sign-up screen. Watchers show or hide clear buttons, and a checkbox turns
 * the register button on or off. Tapping the code link sends the number to a uniqueness check
 * through NetUtil. The handler's case 1 parses that reply and, on retCode "100", calls
 * getConfirmNO; when that succeeds, a 60-second countdown starts, driven by delayed what-0
 * messages to the same handler. back validates the fields and calls register, which on success
 * saves the returned uid and the credentials to the "login" preferences and opens
 * TabActivityGroup. The callbacks share progressDialog, handler and time, so init must run before
 * any of them fires.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.LoginRetData;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText register_phoneNum, register_confirmNum, register_password,
			register_nickname, invateNum;
	private Button register,  register_phoneNumClear,
			register_passwordClear, register_nicknameClear, invateNumClear;
	private TextView register_getConfirmNum, register_declear;
	private Context mContext;
	private ProgressDialog progressDialog;
	private MyHandler handler;
	private UserInfo userInfo;
	private SharedPreferences share;
    private CheckBox checkDeclear;
	/**
	 * Seconds left on the code countdown. getConfirmNO sets it to 60 and handler case 0 lowers it
	 * by one per delayed message.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		CrashApplication.getInstance().addActivity(this);
	}

	private void init() {
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		// register writes uid, phone, passWord and auto into this same "login" file after a
		// successful sign-up.
		share = getSharedPreferences("login", Context.MODE_PRIVATE);
		// One dialog serves both network requests, and every success and failure callback here
		// dismisses it.
		progressDialog = Tools.getProgressDialog(mContext,
				getResources().getText(R.string.dataloading).toString());
		register_getConfirmNum = (TextView) findViewById(R.id.register_getConfirmNum);
		register = (Button) findViewById(R.id.register);
		register_getConfirmNum.setText(getString(R.string.forgetpsw1));
		register_getConfirmNum.setOnClickListener(this);
		register_phoneNum = (EditText) findViewById(R.id.register_phoneNum);
		register_password = (EditText) findViewById(R.id.register_password);
		register_confirmNum = (EditText) findViewById(R.id.register_confirmNum);
		invateNum = (EditText) findViewById(R.id.invateNum);
		register_nickname = (EditText) findViewById(R.id.register_nickname);
		
		register_declear = (TextView) findViewById(R.id.register_declear);
		register_declear.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_declear.setOnClickListener(this);
		
		 // 是否同意事项条款
        checkDeclear = (CheckBox) findViewById(R.id.checkDeclear);
        // Only this listener changes the register button's clickability, so its starting state is
        // not set here but comes from the layout.
        checkDeclear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                if (checked) {
                    register.setClickable(true);
                    register.setBackgroundResource(R.drawable.findpswx);
                } else {
                    register.setClickable(false);
                    register.setBackgroundResource(R.drawable.btn_unregbg);
                }
            }
        });
        
		register_phoneNumClear = (Button) findViewById(R.id.register_phoneNumClear);
		register_passwordClear = (Button) findViewById(R.id.register_passwordClear);
		register_nicknameClear = (Button) findViewById(R.id.register_nicknameClear);
		invateNumClear = (Button) findViewById(R.id.invateNumClear);

		// 手机号码
		register_phoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The clear button is visible only while the field has text. INVISIBLE keeps its
			// space, so the row does not shift as it toggles.
			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(register_phoneNum.getText().toString())
						&& register_phoneNum != null) {
					register_phoneNumClear.setVisibility(View.VISIBLE);
				} else {
					register_phoneNumClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		register_phoneNumClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the text to "" fires afterTextChanged above, which hides this clear
				// button again.
				register_phoneNum.setText("");
			}
		});
		// 密码
		register_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same show-and-hide rule as the phone field, applied to the password clear
				// button.
				if (!"".equals(register_password.getText().toString())
						&& register_password != null) {
					register_passwordClear.setVisibility(View.VISIBLE);
				} else {
					register_passwordClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		register_passwordClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register_password.setText("");
			}
		});

		// 昵称
		register_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same show-and-hide rule, applied to the nickname clear button.
				if (!"".equals(register_nickname.getText().toString())
						&& register_nickname != null) {
					register_nicknameClear.setVisibility(View.VISIBLE);
				} else {
					register_nicknameClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		register_nicknameClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register_nickname.setText("");
			}
		});
		// 邀请码
		invateNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same show-and-hide rule, applied to the invite-code clear button.
				if (!"".equals(invateNum.getText().toString())
						&& invateNum != null) {
					invateNumClear.setVisibility(View.VISIBLE);
				} else {
					invateNumClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		invateNumClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invateNum.setText("");
			}
		});
		// Dispatches on msg.what: -1 for a failed request, 0 for a countdown tick, and 1 for the
		// reply to the uniqueness check sent from onClick.
		handler = new MyHandler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1: {
					progressDialog.dismiss();
					Tools.getToast(mContext,
							getResources().getString(R.string.timeout), Toast.LENGTH_LONG)
							.show();
				}
					break;
				case 0: {
					// Each tick lowers time and posts the next tick 1000 ms later. Starting from
					// 60, the label shows 59, 58 and so on; on the 60th tick time is 0, the
					// original text returns, the link becomes clickable and no further tick is
					// posted.
					time--;
					if (time == 0) {
						register_getConfirmNum
								.setText(getString(R.string.forgetpsw1));
						register_getConfirmNum.setClickable(true);
					} else {
						register_getConfirmNum.setText("(" + time + getString(R.string.activity131));
						handler.sendEmptyMessageDelayed(0, 1000);
					}
				}
					break;
				case 1:
					Gson gson = new Gson();
					RegisterJSON registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);
					progressDialog.dismiss();
					// Only retCode "100" goes on to request a code. Any other code shows the
					// errMsg the server sent.
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {
						// The number is read from the field again here, so if it was edited while
						// the check was in flight, the edited value gets the code.
						getConfirmNO(SysCons.GOT_CONFIRM_NO, register_phoneNum
								.getText().toString());
					} else {
						Tools.getToast(mContext,
								registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_LONG)
								.show();
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	// 返回事件
	public void back1(View v) {
		finish();
	}

	// 校验输入后提交注册
	public void back(View v) {
		if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
			Tools.getToast(mContext,
					getResources().getText(R.string.phoneavailable).toString(),
					Toast.LENGTH_LONG).show();
		} else if (register_password.getText().toString().length() < 6
				|| register_password.getText().toString().length() > 20) {
			Tools.getToast(mContext,
					getResources().getText(R.string.passwordavailable)
							.toString(), Toast.LENGTH_LONG).show();
		} else if (register_nickname.getText().toString().equals("")) {
			Tools.getToast(mContext,
					getResources().getText(R.string.nicknameavailable)
							.toString(), Toast.LENGTH_LONG).show();
		} else if (register_confirmNum.getText().toString().trim().equals("")) {
			Tools.getToast(mContext,
					getResources().getText(R.string.confirmNOunavailable)
							.toString(), Toast.LENGTH_LONG).show();
		} else {
			progressDialog.show();
			register(SysCons.REGISTER, register_phoneNum.getText().toString(),
					register_password.getText().toString(),
					register_nickname.getText().toString(),
					register_confirmNum.getText().toString(), invateNum
							.getText().toString());
		}
	}

	/**
	 * Posts the form plus a device id to url with a 60000 ms timeout. phone and passWord are final
	 * because the success callback stores them.
	 */
	private void register(String url, final String phone,
			final String passWord, String nickname, String code,
			String recommendedcode) {
		final RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("passWord", passWord);
		params.put("nickName", nickname);
		params.put("code", code);
		params.put("recommendedcode", recommendedcode);
		// 设备的IMEI号 + "_" + ANDROID_ID
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is the telephony id and ANDROID_ID joined with "_".
		String deviceId = tm.getDeviceId() + "_"
				+ Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
		params.put("uuid", deviceId);

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				LoginRetData registerJSON = new LoginRetData();
				registerJSON = gson.fromJson(content, LoginRetData.class);
				progressDialog.dismiss();
				// On "100", the uid goes into the UserInfo singleton and the preferences, and auto
				// is set to "1". TabActivityGroup then opens and this screen finishes, so Back
				// does not return to the form.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					Tools.getToast(
							mContext,
							getResources().getString(R.string.registersuccess),
							Toast.LENGTH_LONG).show();
					userInfo.setuId(registerJSON.getRetData().getuId());
					// 保存数据到保存区
					SharedPreferences.Editor editor = share.edit();
					editor.putString("uid", registerJSON.getRetData()
							.getuId());
					editor.putString("phone", phone);
					editor.putString("passWord", passWord);
					editor.putString("auto", "1");
					// commit writes synchronously, so the values are on disk before
					// TabActivityGroup is started.
					editor.commit();
					Intent intent = new Intent(mContext, TabActivityGroup.class);
					startActivity(intent);
					finish();
				} else {
					Tools.getToast(mContext, registerJSON.getRetStatus()
							.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Every failure the client reports, whatever its cause, shows the timeout text.
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
				super.onFailure(error, content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getConfirmNum:
			if (Tools.isNetworkConnected(mContext)) {
				if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
					Tools.getToast(
							mContext,
							getResources().getText(R.string.phoneavailable)
									.toString(), Toast.LENGTH_LONG).show();
				} else {
					progressDialog.dismiss();
					RequestParams params = new RequestParams("phone",
							register_phoneNum.getText().toString());
					// The 1 passed here matches the handler's case 1, which parses this check's
					// reply and then calls getConfirmNO.
					NetUtil.getData(SysCons.IS_PHONE_UNIQUE, 1, params, handler);
				}
			} else {
				Tools.getToast(mContext,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.register_declear:
			// Opens the terms screen that sits behind the underlined declaration text.
			Intent in=new Intent(this,DeclearActivity.class);
			startActivity(in);
			break;
		}
	}

	/**
	 * Requests a verification code for phone. On retCode "100" it locks the link and starts the
	 * countdown; otherwise it shows a fixed message, not the server's errMsg.
	 */
	private void getConfirmNO(String url, String phone) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("phone", phone);

		progressDialog.show();
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				progressDialog.dismiss();
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					Tools.getToast(
							mContext,
							getResources().getText(R.string.getconfirmNO)
									.toString(), Toast.LENGTH_LONG).show();
					// The reset is needed for a repeat request: after a full countdown time is 0,
					// so without it the first tick would make it -1 and the time == 0 check would
					// never give the link back.
					time = 60;
					register_getConfirmNum.setClickable(false);
					register_getConfirmNum.setText("(" + time +getString(R.string.activity131));
					// The first tick is posted here; handler case 0 posts each one after that.
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					Tools.getToast(mContext, getString(R.string.activity133),
							Toast.LENGTH_LONG).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
				super.onFailure(error, content);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library records each period this screen is visible.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
