/*
 * Runs the forgotten-password flow through a single handler whose message codes tag each server
 * reply: 0 for the phone-uniqueness check, 1 for the SMS code request, 2 for the code check, 3 for
 * the countdown tick, and -1 for a timeout. Tapping the code link first checks whether the number
 * is registered, and only a registered number (reply 101) leads on to the code request. findPsw
 * sends the phone and code for checking, and a 100 reply opens ResetPswActivity. That screen's
 * cancel or success result is passed back to this screen's caller, and this screen then closes.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

public class FindPswActivity extends Activity implements OnClickListener {
	private Context mContext;
	private RegisterJSON registerJSON;
	private MyHandler handler;
	private TextView register_getConfirmNum;
	private EditText findPsw_phoneNum;
	private EditText register_confirmNum;
	/**
	 * Reset to 60 each time a code is sent, then decremented by message 3 until it reaches zero.
	 */
	private int time = 60;
	/**
	 * Shown before each request. If the uniqueness check returns 101 the dialog stays open through
	 * the chained code request and is dismissed when message 1 arrives.
	 */
	private ProgressDialog dialogs;
	private Button clearIcon;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsw);

		mContext = this;

		findPsw_phoneNum = (EditText) findViewById(R.id.findPsw_phoneNum);
		clearIcon = (Button) findViewById(R.id.button_clear);
		
		//监听输入框
        findPsw_phoneNum.addTextChangedListener(new TextWatcher() {         
           public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
           	//输入文本时调用此方法
           }         
           public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
           	//输入文本之前调用此方法
           }         
           // Shows the clear button only while the phone field has text.
           public void afterTextChanged(Editable arg0) {
           	//输入文本后调用此方法 
           	if("".equals(findPsw_phoneNum.getText().toString()) || findPsw_phoneNum == null){
            	clearIcon.setVisibility(View.INVISIBLE);
            }else{
            	clearIcon.setVisibility(View.VISIBLE);
            }

           }         
        });
        
        //清除输入框的文本
        clearIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged, which hides the clear button again.
				findPsw_phoneNum.setText("");				
			}
		});
        
		register_confirmNum = (EditText) findViewById(R.id.register_confirmNum);
		dialogs = Tools.getProgressDialog(mContext, getString(R.string.activity37));
		
		register_getConfirmNum = (TextView) findViewById(R.id.register_getConfirmNum);
		register_getConfirmNum.setText(getString(R.string.forgetpsw1));
		register_getConfirmNum.setOnClickListener(this);

		// Each network reply arrives as a message whose what is the code passed to NetUtil.getData
		// and whose obj holds the JSON text. Message 3 is posted only by this handler.
		handler = new MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				switch (msg.what) {
				case -1:
					dialogs.dismiss();
					Tools.getToast(mContext, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;
				//第一步  先检测手机是不是唯一的
				case 0:
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(), RegisterJSON.class);
					// Here "100" means the number is not registered, so no code can be sent for
					// password recovery and the flow stops with a toast.
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {
						//该手机号码尚未被注册
						dialogs.dismiss();
						Tools.getToast(mContext, getString(R.string.activity132), Toast.LENGTH_SHORT).show();						
					}else if (registerJSON.getRetStatus().getRetCode().equals("101")) {		
						//手机号码已经存在,获取验证码
						RequestParams params = new RequestParams("phone", findPsw_phoneNum.getText().toString());
						// Chains the code request under message 1 while the dialog is still shown.
						NetUtil.getData(SysCons.GOT_CONFIRM_NO, 1, params, handler);
					}
					break;
					//第二步  获取验证码
				case 1:
					dialogs.dismiss();
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(), RegisterJSON.class);
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {					
							Tools.getToast(
									mContext,
									getResources().getString(R.string.getconfirmNO)
									, Toast.LENGTH_SHORT)
									.show();
							// Starts the countdown: the label shows 60 and message 3 ticks every
							// second, ending after 60 ticks when the link is restored.
							time = 60;
							register_getConfirmNum.setClickable(false);
							register_getConfirmNum.getPaint().setFlags(
									Paint.LINEAR_TEXT_FLAG);
							register_getConfirmNum.setText("(" + time
									+ getString(R.string.activity131));
							register_getConfirmNum.setTextColor(getResources()
									.getColor(R.color.register_text_color));
							handler.sendEmptyMessageDelayed(3, 1000);
					} else if (registerJSON.getRetStatus().getRetCode().equals("101")) {
						// A "101" reply means the code could not be sent. The link stays clickable
						// because the countdown never started.
						Tools.getToast(mContext, getString(R.string.activity133), Toast.LENGTH_SHORT).show();
					}
					break;
				//第三步  验证获取的验证码
				case 2:
					dialogs.dismiss();
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(), RegisterJSON.class);
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {
						Intent in = new Intent(mContext, ResetPswActivity.class);
						in.putExtra("phone", findPsw_phoneNum.getText().toString());
						// Request code 2 is not checked in onActivityResult, which reacts only to
						// the child's result code.
						startActivityForResult(in, 2);
					}else if (registerJSON.getRetStatus().getRetCode().equals("101")) {
						Tools.getToast(mContext, getString(R.string.activity134), Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					// Example: after reset to 60, the ticks show 59 down to 1, and the tick that
					// reaches 0 restores the underline, the orange colour and clickability instead
					// of reposting.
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
						handler.sendEmptyMessageDelayed(3, 1000);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		CrashApplication.getInstance().addActivity(this);
	}

	public void back(View view) {
		// Reports a cancellation so the caller can tell that no reset happened.
		setResult(RESULT_CANCELED);
		finish();
	}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result and a successful reset are both forwarded and this screen closes. Any
		// other result leaves it open.
		if(resultCode==RESULT_CANCELED){
			setResult(RESULT_CANCELED);
			finish();
		}else if(resultCode==RESULT_OK){
			//重置成功 结束此界面
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Layout-bound entry point that does the same validation and uniqueness check as the link's
	 * onClick branch.
	 */
	public void getConfirmNum(View view) {

		if (!Tools.isMobileNO(findPsw_phoneNum.getText().toString())) {
			Tools.getToast(
					mContext,
					getResources().getText(R.string.phoneavailable).toString(),
					Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams("phone", findPsw_phoneNum
					.getText().toString());
			dialogs.show();
			NetUtil.getData(SysCons.IS_PHONE_UNIQUE, 0, params, handler);
		}
	}
	
	/**
	 * Checks the number format and that the code is non-empty before sending both under message 2.
	 */
	public void findPsw(View view) {
		if (!Tools.isMobileNO(findPsw_phoneNum.getText().toString())) {
			Tools.getToast(
					mContext,
					getResources().getText(R.string.phoneavailable).toString(),
					Toast.LENGTH_LONG).show();
		} else if(register_confirmNum.getText().toString().equals("")){
			Tools.getToast(mContext, getString(R.string.activity135), Toast.LENGTH_LONG).show();
		}else{
			RequestParams params = new RequestParams();
			params.put("phone", findPsw_phoneNum.getText().toString());
			params.put("code", register_confirmNum.getText().toString());
			dialogs.show();
			NetUtil.getData(SysCons.ISTRUE_CONFIRM_NO, 2, params, handler);
		}
	}


	@Override
	public void onClick(View v) {
		// Only the code link is routed through this listener. The other buttons use layout-bound
		// methods.
		switch (v.getId()) {
		case R.id.register_getConfirmNum:
			if (!Tools.isMobileNO(findPsw_phoneNum.getText().toString())) {
				Tools.getToast(
						mContext,
						getResources().getText(R.string.phoneavailable).toString(),
						Toast.LENGTH_LONG).show();
			} else {
				RequestParams params = new RequestParams("phone", findPsw_phoneNum
						.getText().toString());
				dialogs.show();
				//检测手机是否为唯一状态
				NetUtil.getData(SysCons.IS_PHONE_UNIQUE, 0, params, handler);
			}
			break;
		}
	}

}
