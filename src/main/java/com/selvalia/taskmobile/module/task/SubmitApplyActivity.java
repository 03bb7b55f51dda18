/*
 * Lets the user pick one of three time options, plus a reason when prompted, and sends an apply
 * request for a sub-task. onCreate reads the task ids and names from the intent. It shows the
 * reason area only when reason1 is non-empty. It keeps the submit button disabled until a radio
 * option sets select_minutes. Submitting starts CommitTaskData, sets result code 1 and finishes at
 * once, so the server reply is handled asynchronously. A reply with code "100" is passed to the
 * handler, which shows the server message.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.CommitApplyRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 *提交申请扩展时间申请activity
 *
 */
public class SubmitApplyActivity extends Activity{
	private Context mContext;
	private RadioGroup radiogroup;
	private RadioButton select_btn;
	private RadioButton select_btn1;
	private RadioButton select_btn2;
	private RelativeLayout ask_relativelayout;
	private TextView ask_title;
	private String subTaskId;
	private EditText reason_edit;
	private String taskId;
	private String taskname;
	/**
	 * Label of the checked radio button, sent as estimatedTime; it is null until an option is
	 * checked.
	 */
	private String select_minutes;
	/**
	 * Prompt text from the intent; a non-empty value makes the reason area visible.
	 */
	private String reason1;
	private Button quit_btn;
	private Button commit_btn;
	/**
	 * One client is shared by every submission from this screen.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private ProgressDialog dialog;
	private Handler handler;
	private CommitApplyRetData comit_ret_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.submit_task_apply);
		mContext = this;
		client.setTimeout(SysCons.TIME_OUT);
		 dialog = Tools.getProgressDialog(mContext, getResources().getText(R.string.dataloading).toString());
		ask_relativelayout = (RelativeLayout)findViewById(R.id.ask_reason);
		ask_title = (TextView)findViewById(R.id.subject);
		radiogroup = (RadioGroup)findViewById(R.id.rg_main);
		reason_edit = (EditText)findViewById(R.id.subject_content);
		select_btn=(RadioButton)findViewById(R.id.select_subject);
		select_btn1 = (RadioButton)findViewById(R.id.select_subject1);
		select_btn2=(RadioButton)findViewById(R.id.select_subject2);
		//获取传来的数据赋值给对应的变量，方便提交
		 taskname=getIntent().getExtras().getString("task_descripe_name");
		 taskId = getIntent().getExtras().getString("taskId");
		 subTaskId = getIntent().getExtras().getString("subTaskId");
		 reason1 = getIntent().getExtras().getString("reason1");
		 // If the extra is absent, reason1 is null and equals throws; the catch leaves the reason
		 // area hidden.
		 try{
				if(!reason1.equals("")){
					ask_relativelayout.setVisibility(View.VISIBLE);
					ask_title.setText(reason1);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}	 
		commit_btn = (Button)findViewById(R.id.apply_btn);
		// Disabled so that no request can be sent before select_minutes is set by a radio choice.
		commit_btn.setEnabled(false);
		quit_btn = (Button)findViewById(R.id.quit_apply_btn);
		// Only what 1 is handled: it dismisses the dialog and toasts the message from the parsed
		// reply.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				switch (msg.what) {
				case 1:
					dialog.dismiss();
					comit_ret_data = new CommitApplyRetData();
					comit_ret_data = gson.fromJson((String) msg.obj, CommitApplyRetData.class);
						Toast.makeText(mContext, comit_ret_data.getRetData().getMessage(), Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		//确定提交请求
		commit_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flag 1 matches the handler case; the result and finish follow at once without
				// waiting for the reply.
				CommitTaskData(1);
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
				
			}
		});
		quit_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 finish();
				
			}
		});
		
		// Each of the three options enables submit and records its own label as the chosen time.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(arg1==select_btn.getId()){
					commit_btn.setEnabled(true);
					select_minutes = select_btn.getText().toString();
				}else if(arg1==select_btn1.getId()){
					commit_btn.setEnabled(true);
					select_minutes = select_btn1.getText().toString();
				}else if(arg1==select_btn2.getId()){
					commit_btn.setEnabled(true);
					select_minutes = select_btn2.getText().toString();
				}
			}
		});
		CrashApplication.getInstance().addActivity(this);
	}
	/**
	 *  提交申请，成功时把结果交给handler处理
	 */
	public void CommitTaskData(int flag){
		final int f = flag;
		String uId = UserInfo.getUniqueInstance().getuId();
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("subTaskId", subTaskId);
		params.put("taskId", taskId);
		params.put("taskName", taskname);
		params.put("estimatedTime", select_minutes);
		try{
			// The typed reason is sent unless reason1 is the string "null"; a null reason1 throws
			// inside the try, and the parameter is left out.
			if(!reason1.equals("null")){
				params.put("reason1", reason_edit.getText().toString());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		client.setTimeout(SysCons.TIME_OUT);
		client.get(SysCons.SAVE_TASK_APPLY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						CommitApplyRetData comit_ret_data;
						comit_ret_data = new CommitApplyRetData();
						comit_ret_data = gson.fromJson(content, CommitApplyRetData.class);
						// Only return code "100" reaches the handler. Other codes dismiss the
						// progress dialog and show the server's error message.
						if (comit_ret_data.getRetStatus().getRetCode().equals("100")) {
							Message msg = new Message();
							msg.obj = content;
							msg.what = f;
							handler.sendMessage(msg);
						} else {
							dialog.dismiss();
							Tools.getToast(mContext, comit_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure or timeout dismisses the dialog and shows the timeout
						// toast.
						dialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
					}
				});
	
	}
	public void onResume() {
		super.onResume();
		// Reports the screen start to MobclickAgent, paired with onPause.
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
