/*
 * Screen for withdrawing from a task: the confirm button sends the current user's id and the
 * TaskInfo singleton's task id to the delete-apply endpoint, and the back button just closes. When
 * the reply's return code is "100", the raw JSON goes to the handler with the flag as its message
 * code, and case 1 parses it into delete_ret_data. Other replies are not passed on.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.DeleteApplyRetData;
import com.selvalia.taskmobile.entity.TaskInfo;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class QuitTaskActivity extends Activity{
	/**
	 * One client is kept for all requests; onCreate sets its timeout before any request can be
	 * sent.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private Handler handler;
	private DeleteApplyRetData delete_ret_data;
	private Button quit_btn;
	private Button quit_task_back;
	private Context mContext;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quit_task);
		mContext = this;
		client.setTimeout(SysCons.TIME_OUT);
		quit_btn=(Button)findViewById(R.id.quit_task);
		quit_task_back=(Button)findViewById(R.id.quit_task_back);	
		
		quit_task_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		quit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flag 1 selects the handler case that parses the reply.
				DeleteApplyTaskData(1);
				
			}
		});
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				final Gson gson = new Gson();
				switch(msg.what){
				case 1:
					delete_ret_data = new DeleteApplyRetData();
					// The handler parses the JSON string passed from the network callback.
					delete_ret_data =gson.fromJson((String)msg.obj, DeleteApplyRetData.class);
					
					break;
				}
					super.handleMessage(msg);
				}
		};
		CrashApplication.getInstance().addActivity(this);
	}
	
    public void DeleteApplyTaskData(final int flag){
    	
    			final String uId = UserInfo.getUniqueInstance().getuId();
				final String taskId = TaskInfo.getUniqueInstance().getTaskId();
				RequestParams params = new RequestParams();
				params.put("uId", uId);
				// The task id from TaskInfo is sent under the subTaskId parameter.
				params.put("subTaskId", taskId);
				client.get(SysCons.DELETE_TASK_APPLY, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String s) {
						Gson gson = new Gson();
						DeleteApplyRetData delete_ret_data = new DeleteApplyRetData();

						delete_ret_data =gson.fromJson(s, DeleteApplyRetData.class);
							if (delete_ret_data.getRetStatus().getRetCode().equals("100")) {
								Message msg = new Message();
								msg.obj = s;
								// The message code is the caller's flag, so it picks the handler
								// case.
								msg.what = flag;
								handler.sendMessage(msg);																			
							}
					}
				});				
    	
    }
  @Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause to report this screen's session to the analytics library.
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
    
  
  
	
}
