/*
 * Hosts the main tabbed screen: three tabs (counter, work, settings) each run an embedded activity
 * through the LocalActivityManager, and the work tab is shown first. After the tabs are built, two
 * requests start: one posts the platform to fetch update info, the other fetches account info for
 * the stored uid. When a reply passes its checks, its raw JSON replaces the earlier FinalDb row of
 * the same type, and a message to mHandler swaps the settings or counter icon for its "new" image.
 * Selecting that tab restores the plain icon, and Back asks for confirmation before finishing.
 */
package com.selvalia.taskmobile.module;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.module.account.Counter;
import com.selvalia.taskmobile.module.setting.SettingsActivity;
import com.selvalia.taskmobile.module.task.TaskActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.tsz.afinal.FinalDb;

public class TabActivityGroup extends ActivityGroup {

	/**
	 * Handler message codes: SUCCESS_GET_DATA_SETTING marks the settings icon as new, and
	 * SUCCESS_GET_DATA_COUNTER marks the counter icon.
	 */
	private static final int SUCCESS_GET_DATA_SETTING = 0;
	private static final int SUCCESS_GET_DATA_COUNTER = 1;
	
	private RegisterJSON updateInfo;
	
	private Handler mHandler;
	private Context mContext;
	private RegisterJSON registerJSON;
	
	/**
	 * Opened in onCreate; holds the cached server replies as UserInfoToDB rows, one kind per
	 * mytype value.
	 */
	public FinalDb db;
	
	String myuid;
	
	/**
	 * 创建一个管理Tab页的TabHost对象
	 */
	TabHost tabHost;
	
	ImageView tv;
	ImageView tv2;
	
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_tabactivitygroup);
             
        mContext = this;    
        db = FinalDb.create(this, "afinal.db", true, Tools.getCurrentVersion(TabActivityGroup.this), null);
        
        // 创建TabHost容器对象
        tabHost = (TabHost) findViewById(R.id.tabHost);	
        
        // addTabs replaces tv with a new view, so the handler and tab listener act on that later
        // instance; tv2 keeps this instance and becomes the settings indicator.
        tv = new ImageView(mContext);
        tv2 = new ImageView(mContext);
        // 获取用户ID
        myuid = getSharedPreferences("login", 0).getString("uid", "null");
        
        // Must exist before addTabs runs, because the requests started there post to it. It is
        // created on the UI thread, so icon changes run there.
        mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS_GET_DATA_SETTING:
					tv2.setImageResource(R.drawable.setting_new);
					break;
				case SUCCESS_GET_DATA_COUNTER:
					tv.setImageResource(R.drawable.counter_new);
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		
		addTabs();
		
		CrashApplication.getInstance().addActivity(TabActivityGroup.this);
    }
    
    @Override
	public void onBackPressed() {
		// 由确认对话框决定是否退出
		exit();
	}

	/**
	 * Confirm finishes this group; cancel has an empty handler and only closes the dialog.
	 */
	private void exit() {
		new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity21))
		.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TabActivityGroup.this.finish();
			}
		}).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void addTabs(){
		//找到TabHost
		//必须要调用一次setup()方法才可以对TabHost进行设置
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// setup with the LocalActivityManager is required before addTab, because each tab's
		// content is given as an Intent for an embedded activity.
		tabHost.setup(this.getLocalActivityManager());
		
		
		/*
			创建几个Intent* 
		*/
		//使用选项
		Intent intent = null;
			
		Options opts = new Options();
		opts.inSampleSize = 1;
			
		tv = new ImageView(mContext);
		tv.setImageResource(R.drawable.counter);
		tv.setScaleType(ScaleType.FIT_XY);
			
		//创建一个TabSpec对象*  tabID代表这个TabSpec
		/*
		添加第一个标签页*  指定了标签名称、标签显示的视图
		和用于当切换的该标签页时显示给用户界面的内容
		*/
		intent = new Intent(mContext, Counter.class);
		tabHost.addTab(
		tabHost.newTabSpec("counter").setIndicator(tv).setContent(intent));
			
		//添加第二个标签页
		 ImageView tv1 = new ImageView(mContext);
		 tv1.setImageResource(R.drawable.work);
		 tv1.setScaleType(ScaleType.FIT_XY);
			

		 intent = new Intent(mContext, TaskActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("flag", "0");
		 intent.putExtras(bundle);
			
		 tabHost.addTab(tabHost.newTabSpec("work").setIndicator(tv1).setContent(intent));
		
		//添加第三个标签
		 tv2.setImageResource(R.drawable.setting);
		 tv2.setScaleType(ScaleType.FIT_XY);
			

		 intent = new Intent(mContext,SettingsActivity.class);
			
		 tabHost.addTab(tabHost.newTabSpec("setting").setIndicator(tv2).setContent(intent));

		//将显示的标签页 1
		tabHost.setCurrentTab(1);
		
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String arg0) {
				
				// Only the settings and counter icons can carry a "new" image, so only those two
				// are reset; selecting work changes nothing.
				if("setting".equals(arg0)){
					tv2.setImageResource(R.drawable.setting);
				}
				
				if("counter".equals(arg0)){
					tv.setImageResource(R.drawable.counter);
				}
				
			}
		});
		
		//更新信息
	    getUpdateData(SysCons.GOT_UPDATE_INFO);
	    //如果计算器不是最新版本，提醒feed图标可以升级
	    getCounterInfo();
		
	}

	/**
	 * Posts platForm=android. A row is stored only when retCode is "100" and the returned version,
	 * parsed as an int, exceeds Tools.getCurrentVersion. For example, "12" against 11 marks
	 * settings new, while "11" leaves everything unchanged.
	 */
	private void getUpdateData(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		
		RequestParams params = new RequestParams("platForm","android");
		client.post(url,params,new AsyncHttpResponseHandler(){
			
		@Override
		public void onSuccess(String content) {
			
			updateInfo = new RegisterJSON();
			Gson gson = new Gson();
			updateInfo = gson.fromJson(content,RegisterJSON.class);
			if(updateInfo.getRetStatus().getRetCode().equals("100") && Integer.parseInt(updateInfo.getRetData().getVersion()) > Tools.getCurrentVersion(TabActivityGroup.this)) {
				
					mHandler.sendEmptyMessage(SUCCESS_GET_DATA_SETTING);
					// Deleting first makes the new UPDATE_INFO row replace the previous one
					// instead of adding to it.
					delUserInfoDB("UPDATE_INFO");
					UserInfoToDB userInfoToDB = new UserInfoToDB();
					userInfoToDB.setUid(myuid);
					userInfoToDB.setMyinfo(content);
					userInfoToDB.setMytype("UPDATE_INFO");
					db.save(userInfoToDB);
			}
			
          super.onSuccess(content);
			
		}
	});
	}
	
	private void getCounterInfo(){
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("uId", myuid);
		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				Gson gson = new Gson();
				registerJSON = new RegisterJSON();

				// The trimmed text is parsed, but the untrimmed content is what gets stored.
				registerJSON = gson.fromJson(content.trim(), RegisterJSON.class);
				if ("100".equals(registerJSON.getRetStatus().getRetCode())) {
					
					delUserInfoDB("COUNTER_INFO");
					
					UserInfoToDB userInfoToDB = new UserInfoToDB();
					userInfoToDB.setUid(myuid);
					userInfoToDB.setMyinfo(content);
					userInfoToDB.setMytype("COUNTER_INFO");
					db.save(userInfoToDB);
					
					// The account info is cached whatever updateStatus is; the counter icon is
					// marked new only when it is "1".
					if(registerJSON.getRetData().getUpdateStatus().equals("1")){
						mHandler.sendEmptyMessage(SUCCESS_GET_DATA_COUNTER);
					}
				} 
				super.onSuccess(content);
			}
		});
	}
	
	/**
	 * Deletes every UserInfoToDB row with this mytype, whatever its uid. Exceptions are swallowed,
	 * so the caller's save still runs after a failed delete.
	 */
	public void delUserInfoDB(String mytype){
		try {
			db.deleteByWhere(UserInfoToDB.class, "mytype='"+mytype+"'");
		} catch (Exception e) {
   
		}
	}
    
}
