/*
 * Lets a user set an account password: the submit button checks the entered length and posts the
 * user id and password to the server, while the other button goes straight to the tabbed main
 * screen. When the server's retCode is "100", TabActivityGroup opens and this screen finishes. Any
 * other retCode shows the server's errMsg in a toast, and a network failure shows the timeout
 * message.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.ModifyPasswordRetData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SettingAccountPassword extends Activity{

	
	private Context mContext;
	private String uId;
	private EditText passWord;
	private Button registerBtn;
	private Button skip;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_password);

		mContext = this;
		
		//定义控件
		passWord = (EditText) findViewById(R.id.register_password);
		progressDialog = Tools.getProgressDialog(mContext, getResources().getText(R.string.dataloading).toString());
		// Precondition: the launching Intent must carry extras holding "uId", because getExtras()
		// returns null for an Intent with no extras and the chained call would then throw.
		uId = getIntent().getExtras().getString("uId");
		registerBtn = (Button) findViewById(R.id.register);
		
		skip = (Button) findViewById(R.id.skip);
		//提交
		registerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Accepts 6 to 20 characters inclusive: 5 or 21 characters show the activity138
				// toast and send nothing, while 6 or 20 are submitted.
				if(passWord.getText().toString().length() < 6 || passWord.getText().toString().length() > 20){
					
					Tools.getToast(mContext, getString(R.string.activity138), Toast.LENGTH_LONG).show();
				}else{
					//调接口，提交!
					ModifyPassword(SysCons.SETTING_PASSWORD , uId, passWord.getText().toString());
				}
			}

			
		});
		
		skip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TabActivityGroup.class);
				startActivity(intent);
				// Finishing here keeps this screen out of the back stack, so Back from the tab
				// screen does not return to it.
				finish();
			}
		});
		
		// 向activity队列中添加该activity
		CrashApplication.getInstance().addActivity(SettingAccountPassword.this);
	}
	
	 /**
	  * Sends uId and passWord as form fields to the given url, with the SysCons.TIME_OUT timeout;
	  * one of the two callbacks runs when the request completes.
	  */
	 private void ModifyPassword(String Url , String uid , String password) {
		// 提交新密码
			RequestParams params = new RequestParams();
			params.put("uId", uid);
			params.put("passWord",password);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.setTimeout(SysCons.TIME_OUT);
			asyncHttpClient.post(Url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							Gson gson = new Gson();
							ModifyPasswordRetData modifypasswordJSON = new ModifyPasswordRetData();
							// The whole response body is parsed into ModifyPasswordRetData; the
							// code then reads retStatus, so the reply must carry that object.
							modifypasswordJSON = gson.fromJson(content, ModifyPasswordRetData.class);
							// Dismissed before branching, so the dialog closes on both the "100"
							// path and the error path.
							progressDialog.dismiss();
								if (modifypasswordJSON.getRetStatus().getRetCode().equals("100")) {
									Intent intent = new Intent(SettingAccountPassword.this, TabActivityGroup.class );
									startActivity(intent);
									finish();
								}
								else {
									Tools.getToast(mContext,
											modifypasswordJSON.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
								}
						}

						@Override
						public void onFailure(Throwable arg0) {
							progressDialog.dismiss();
							Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();

						}
					});
		}
	
}
