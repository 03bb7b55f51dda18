/*
 * Resets the password for a phone number taken from the intent, then logs in automatically.
 * findPsw posts the reset with what code 3. The handler's case 3, on retCode "100", clears the
 * stored login data and the "login" rows in FinalDb, then requests a login with what code 0. Case
 * 0, on success, stores uid, recommendCode and the same literal password in the "login"
 * preferences, sets the push alias to the uid, opens TabActivityGroup and finishes with RESULT_OK.
 * back and findPsw1 finish with RESULT_CANCELED instead.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.Set;

import net.tsz.afinal.FinalDb;

public class ResetPswActivity extends Activity implements
TagAliasCallback {
	private Context mContext;
	private MyHandler handler;
	private ProgressDialog dialogs;
	private String phone;
	private RegisterJSON registerJSON;

	public FinalDb db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpsw);
		mContext=this;
		db = FinalDb.create(this, "afinal.db", true,
				Tools.getCurrentVersion(this), null);
		dialogs=Tools.getProgressDialog(mContext, getString(R.string.activity37));
		// The "phone" extra supplies the number for both the reset request and the login that
		// follows it.
		phone=getIntent().getStringExtra("phone");
		handler=new MyHandler(){

			@Override
			public void handleMessage(Message msg) {
				Gson gson=new Gson();
				switch (msg.what) {
				case 0:
					registerJSON=new RegisterJSON();
					registerJSON=gson.fromJson(msg.obj.toString(), RegisterJSON.class);
					if(registerJSON.getRetStatus().getRetCode().equals("100")){
						UserInfo userInfo=UserInfo.getUniqueInstance();
						SharedPreferences share = getSharedPreferences("login",
								Context.MODE_PRIVATE);
						userInfo.setuId(registerJSON.getRetData().getUid());
						// Alias results are delivered to gotResult below, which ignores them.
						setAlias(registerJSON.getRetData().getUid());
						SharedPreferences.Editor editor = share.edit();
						editor.putString("phone", phone);
						editor.putString("uid",registerJSON.getRetData().getUid());
						editor.putString("recommendCode",registerJSON.getRetData().getRecommendCode());
						editor.putString("passWord", "000000");
						editor.putString("auto", "1");// 自动登陆状态标记
						editor.commit();
						Intent intent = new Intent(mContext,
								TabActivityGroup.class);
						startActivity(intent);
						// setResult comes before finish so the caller receives RESULT_OK.
						ResetPswActivity.this.setResult(RESULT_OK);
						finish();
						dialogs.dismiss();
					}else{
					 Tools.getToast(mContext, getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
					 dialogs.dismiss();
					}
					break;
				case 3:
					registerJSON=new RegisterJSON();
					registerJSON=gson.fromJson(msg.obj.toString(), RegisterJSON.class);
					if(registerJSON.getRetStatus().getRetCode().equals("100")){
						Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
						 RequestParams params=new RequestParams();
						 params.put("phone", phone);
						 params.put("passWord", "000000");
						 // The old preferences and the "login" rows are removed first, so only the
						 // values case 0 writes remain. The 0 passed to getData routes the login
						 // reply to case 0.
						 Tools.delLoginInfoPreferences(ResetPswActivity.this);
						 delUserInfoDB("login");
						 NetUtil.getData(SysCons.LOGIN, 0, params, handler);
					}else if(registerJSON.getRetStatus().getRetCode().equals("101")){
						Tools.getToast(mContext, getString(R.string.activity9), Toast.LENGTH_SHORT).show();
						dialogs.dismiss();
					}
			        
					break;
				// A failed request in either step ends here with the activity43 message.
				case -1:
					dialogs.dismiss();
				    Tools.getToast(mContext, getString(R.string.activity43), Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		CrashApplication.getInstance().addActivity(this);
	}
	private void setAlias(String alias){
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, null,
				this);
	}
	public void back(View v){
		ResetPswActivity.this.setResult(RESULT_CANCELED);
		finish();
	}
	public void findPsw(View v){
		dialogs.show();
		NetUtil.getData(SysCons.RESET_PSW, 3, new RequestParams("phone",phone), handler);
	}
	public void findPsw1(View v){
		ResetPswActivity.this.setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {
		
	}
    public void delUserInfoDB(String mytype) {

		// 删除该类型的用户信息数据
		try {
			// 转义单引号，防止拼接进 where 条件的值破坏语句
			String escaped = mytype == null ? null : mytype.replace("'", "''");
			// The doubled quotes keep the value inside the quoted literal; for example, o'k
			// becomes mytype='o''k'. Any exception is caught and dropped, so case 3 goes on to the
			// login request either way.
			db.deleteByWhere(UserInfoToDB.class, "mytype='"+escaped+"'");
		} catch (Exception e) {

		}
	}
}
