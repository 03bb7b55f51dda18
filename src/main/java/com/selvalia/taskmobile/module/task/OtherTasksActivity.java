/*
 * Shows a user's tasks in four tabs: finished answers stored on external storage but not yet
 * submitted, answers saved part-way, and server tasks split into audited and under-audit lists.
 * readAnswers and readSaveAnswers deserialize local files into lists and post messages 0 and 3 to
 * the handler. The handler sets adapters, and a server response arriving as message 1 is parsed
 * with Gson. iv_status picks the active tab, and mult_topics maps list positions to checkbox
 * state; the adapters, selectAll, delete and submit all share that map, and it is rebuilt whenever
 * a list reloads. Submitting hands the checked rows to MyUploadMedia, whose result callback
 * deletes uploaded answer files and reloads the list.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.common.view.MyHorizontalScrollView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;

/**
 * Registers itself as the long-click listener while the unsubmitted list is shown (handler message
 * 0), and that listener is cleared when a non-empty unfinished list is shown (message 3).
 */
public class OtherTasksActivity extends FinalActivity implements AdapterView.OnItemLongClickListener {

	private TextView tv_title;							//标题
	private LinearLayout ll_other_editBar;				//编辑工具条
	private ImageView iv_other_edit;					//编辑按钮
	private LinearLayout ll_other_option;
	private MyHorizontalScrollView mhsv;				//滑动布局
	
	private ImageView iv_unCommit;						//未提交
	private ImageView iv_edited;						//已审核
	private ImageView iv_editing;						//审核中
	private ImageView iv_unComplete;					//未完成
	
	private Button btn_submitAll;						//底部全部提交按钮
	private View line;
	
	private int width;									//整个屏幕的宽度
	/**
	 * Briefly holds an UNSPECIFIED measure spec and then the measured height of the edit bar.
	 */
	private int height;
	/**
	 * Ends up as the natural measured width of ll_other_option; edit_animation scrolls mhsv
	 * horizontally by this many pixels to bring the edit bar into view.
	 */
	private int width_left;								//左侧工具条的宽度
	private ListView lv_content;
	private Context mContext;
	private MyHandler handler;
	
	//用以指定是否已经点击过编辑按钮
	private int status = 0;	// 0：表示未编辑--编辑前的状态; 1：表示编辑状态--编辑状态
	
	//用以指定tab显示的是哪一个
	private int iv_status = 0; // 0：表示未提交; 1：表示已审核; 2：表示审核中; 3：表示未完成
	private static final int EDITED=0;
	private static final int EDITING=1;
	
	//控制屏幕自动滚到最上方的变量
	private Boolean refresh = true;	
	/**
	 * refresh stays true until the first handler message schedules one scroll back to the left
	 * edge. refreshNO is set when an empty local list is drawn, so the next non-empty local list
	 * also scrolls back to the left edge.
	 */
	private Boolean refreshNO = false;	
	
	//标记是否要重新读取本地答题数据
	private Boolean first = true;
	
	//读取本地文件中尚未提交的答题数据（在未提交里显示）
	private ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;
	/**
	 * Position-to-checked map shared by every tab and replaced with a new map on each reload. Each
	 * reader puts false for keys 0..n-1 of the list it loaded before posting the message that sets
	 * MyTaskAdapter. That adapter unboxes the value directly, so every visible position needs an
	 * entry.
	 */
	private HashMap<Integer, Boolean> mult_topics;
	
	private ArrayList<AllSaveQuestionAnswer> saveListViewData;//读取本地文件中未完成的答题数据（在未完成栏显示）
	private HashMap<Integer, Boolean> mult_saves;
	// 提交操作控制更新UI的提示框
	private ProgressDialog dialog;
	
	// 未提交任务中勾选要提交的任务
	private ArrayList<AllSaveQuestionAnswer> multUncommitedListViewDatas;
	
	private ArrayList<Integer> unUploadNums;

	//答题任务
	private ArrayList<MyTask> mytask_ret_dataauditedListView;//用来保存返回的已审核答题数据
	private HashMap<Integer, Boolean> mult_auditeds;
	private ArrayList<MyTask> mytask_ret_dataauditingListView;//用来保存返回的审核中答题数据
	private HashMap<Integer, Boolean> mult_auditings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othertasks);
		mContext = this;
		tv_title=(TextView)findViewById(R.id.tv_title);
		ll_other_editBar=(LinearLayout)findViewById(R.id.ll_other_editBar);
		iv_other_edit=(ImageView)findViewById(R.id.iv_other_edit);
		ll_other_option = (LinearLayout) findViewById(R.id.ll_other_option);
		mhsv=(MyHorizontalScrollView)findViewById(R.id.mhsv);			
		iv_unCommit=(ImageView)findViewById(R.id.iv_unCommit);
		iv_edited=(ImageView)findViewById(R.id.iv_edited);
		iv_editing=(ImageView)findViewById(R.id.iv_editing);
		iv_unComplete=(ImageView)findViewById(R.id.iv_unComplete);
		btn_submitAll=(Button)findViewById(R.id.btn_submitAll);
		line=(View)findViewById(R.id.line);
		
		// width is the screen width in pixels; below it sizes the list so the list alone fills the
		// screen inside the horizontal scroll view.
		width=this.getWindowManager().getDefaultDisplay().getWidth();
		height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		ll_other_editBar.measure(width,height);
		height = ll_other_editBar.getMeasuredHeight();
		// Measuring the option panel with an unconstrained spec yields its natural width, which is
		// read back into width_left.
		width_left=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int specHigh =View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		ll_other_option.measure(width_left,specHigh);
		width_left=ll_other_option.getMeasuredWidth();
		
		lv_content=(ListView)findViewById(R.id.lv_content);
		// Giving the list an exact screen width makes the scroll view's content wider than the
		// screen, which is what lets smoothScrollTo(width_left, 0) shift the view sideways.
		lv_content.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Shown by edited(), editing() and submit, and dismissed by handler messages 1 and -1 and
		// by the upload callback.
		dialog = Tools.getProgressDialog(mContext,getResources().getText(R.string.uploaddataloading).toString());
		
		//初始化各个ArrayList，HashMap
		uncommitedListViewData = new ArrayList<AllSaveQuestionAnswer>();
		mult_topics = new HashMap<Integer, Boolean>();
		
		mytask_ret_dataauditedListView = new ArrayList<MyTask>();
		mult_auditeds = new HashMap<Integer, Boolean>();
		
		mytask_ret_dataauditingListView = new ArrayList<MyTask>();
		mult_auditings = new HashMap<Integer, Boolean>();
		
		saveListViewData = new ArrayList<AllSaveQuestionAnswer>();
		mult_saves = new HashMap<Integer, Boolean>();
		
		// Positions index the list of the active tab. A tap in the unsubmitted tab (0) does
		// nothing; audited and under-audit rows open TaskDescripeActivity. Unfinished rows open
		// QuestionActivity with request code 2, and onActivityResult then reloads both local
		// lists.
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(iv_status==1){//已审核
					Intent it=new Intent(OtherTasksActivity.this,TaskDescripeActivity.class);
					it.putExtra("taskId", mytask_ret_dataauditedListView.get(position).getTaskId());
					it.putExtra("subtaskId", mytask_ret_dataauditedListView.get(position).getSubTaskId());
					it.putExtra("range", mytask_ret_dataauditedListView.get(position).getRange());
					it.putExtra("addressStatus", mytask_ret_dataauditedListView.get(position).getAddressStatus());
					it.putExtra("taskName", mytask_ret_dataauditedListView.get(position).getTaskName());
					it.putExtra("reward", mytask_ret_dataauditedListView.get(position).getReward());
					it.putExtra("address", mytask_ret_dataauditedListView.get(position).getTaskName());
					it.putExtra("executeNum", mytask_ret_dataauditedListView.get(position).getExecuteNum());
					it.putExtra("workRange", mytask_ret_dataauditedListView.get(position).getWorkRange());
					startActivity(it);								
				}else if(iv_status==2){//审核中
					Intent it=new Intent(OtherTasksActivity.this,TaskDescripeActivity.class);
					it.putExtra("taskId", mytask_ret_dataauditingListView.get(position).getTaskId());
					it.putExtra("subtaskId", mytask_ret_dataauditingListView.get(position).getSubTaskId());
					it.putExtra("range", mytask_ret_dataauditingListView.get(position).getRange());
					it.putExtra("addressStatus", mytask_ret_dataauditingListView.get(position).getAddressStatus());
					it.putExtra("taskName", mytask_ret_dataauditingListView.get(position).getTaskName());
					it.putExtra("reward", mytask_ret_dataauditingListView.get(position).getReward());
					it.putExtra("address", mytask_ret_dataauditingListView.get(position).getTaskName());
					it.putExtra("executeNum", mytask_ret_dataauditingListView.get(position).getExecuteNum());
					it.putExtra("workRange", mytask_ret_dataauditingListView.get(position).getWorkRange());
					startActivity(it);				
				}else if(iv_status==3){//未完成
					Intent intent = new Intent(OtherTasksActivity.this,QuestionActivity.class);
					intent.putExtra("title", saveListViewData.get(position).getTitle());
					intent.putExtra("taskId", saveListViewData.get(position).getTaskId());
					intent.putExtra("subTaskId", saveListViewData.get(position).getSubTaskId());
					intent.putExtra("needRefresh", false);
					intent.putExtra("reward", saveListViewData.get(position).getReward());
					intent.putExtra("addressStatus", saveListViewData.get(position).getAddressStatus());
					intent.putExtra("upStatus", saveListViewData.get(position).getUpStatus());
					intent.putExtra("startTime", saveListViewData.get(position).getStartTime());
					startActivityForResult(intent, 2);
				}
			}
		});
		
		// Created before readAnswers runs further down, because both readers post straight to this
		// handler. Message codes: 0 means the unsubmitted list is loaded, 1 carries server JSON
		// (NetUtil.getData is passed 1), -1 means a timeout, and 3 means the unfinished list is
		// loaded.
		handler = new MyHandler() {

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 0 :
					// An empty list still gets a fresh adapter so that stale rows disappear; the
					// title is left alone, and refreshNO makes the next non-empty load scroll back
					// to the left.
					if(uncommitedListViewData.size()==0)
					{
						lv_content.setAdapter(new MyTaskAdapter(mContext,uncommitedListViewData));
						System.out.println("Line211");
						lv_content.setOnItemLongClickListener(OtherTasksActivity.this);
						refreshNO=true;
					}else{
						tv_title.setText(getString(R.string.othertask_uncommited));
						lv_content.setAdapter(new MyTaskAdapter(mContext,uncommitedListViewData));
						System.out.println("Line217");
						lv_content.setOnItemLongClickListener(OtherTasksActivity.this);	
						if(refreshNO){
							// The 50 ms delay lets the new adapter lay out before the scroll view
							// is reset to the left edge.
							handler.postDelayed(new Runnable() {
								public void run() {
									mhsv.scrollTo(0, 0);
									refreshNO = false;
								}
							}, 50);
						}
					}
					if(first){
						first = false;
						readSaveAnswers();
					}                    
					break;
				case 1 ://服务器返回数据
					dialog.dismiss();
					Gson gson = new Gson();
					MyTaskRetData mytask_ret_data = new MyTaskRetData();
					mytask_ret_data = gson.fromJson(String.valueOf(msg.obj),MyTaskRetData.class);
					// Only return code "100" updates the lists and tab icons; any other code
					// leaves the lists and tab icons unchanged.
					if(mytask_ret_data.getRetStatus().getRetCode().equals("100")){
						mytask_ret_dataauditingListView.clear();
						mytask_ret_dataauditedListView.clear();
						//将数据分别放到已审核、审核中两个ArrayList中
						for (int i = 0; i < mytask_ret_data.getRetData().getTask().size(); i++) {
							// Status "0" goes to the under-audit list and "1" to the audited list,
							// and any other status is dropped. For example, statuses "1","0","2"
							// give one audited task, one under-audit task and one ignored task.
							if (mytask_ret_data.getRetData().getTask().get(i).getStatus().equals("0")) {//审核中
								mytask_ret_dataauditingListView.add(mytask_ret_data.getRetData().getTask().get(i));
							}else if (mytask_ret_data.getRetData().getTask().get(i).getStatus().equals("1")) {//已审核
								mytask_ret_dataauditedListView.add(mytask_ret_data.getRetData().getTask().get(i));
							}
						}
						if(mytask_ret_dataauditedListView.size()>0){iv_edited.setVisibility(View.VISIBLE);}else{iv_edited.setVisibility(View.GONE);}
						if(mytask_ret_dataauditingListView.size()>0){iv_editing.setVisibility(View.VISIBLE);}else{iv_editing.setVisibility(View.GONE);}
						// At startup iv_status is 0, so this response only fills the lists and
						// toggles the icons; an adapter is set only when a server tab is active.
						if(iv_status==1){//已审核
							lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditedListView));
						}else if(iv_status==2){//审核中
							lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditingListView));
						}
					}
					break;
				case -1 ://连接超时
					dialog.dismiss();
					Toast.makeText(mContext, getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
					break;					
				case 3 : //本地未完成
					if(saveListViewData.size()==0)
					{
						iv_unComplete.setVisibility(View.GONE);
					}
					if(iv_status==3)//当前处于未完成任务的界面
					{
						// When the unfinished tab becomes empty (for example after a delete), it
						// leaves edit mode by simulating a click on the edit button. If the
						// unsubmitted icon is on screen, it also switches to that tab by simulated
						// click.
						if(saveListViewData.size()==0){
							lv_content.setAdapter(new MyTaskAdapter(mContext,saveListViewData));
							System.out.println("Line276");
							iv_unComplete.setVisibility(View.GONE);	
							if(status==1){
								iv_other_edit.performClick();
							}
							if(iv_unCommit.isShown()){
								iv_unCommit.performClick();	
							}
							refreshNO=true;
						}else{
							lv_content.setAdapter(new MyTaskAdapter(mContext,saveListViewData));	
							System.out.println("Line290");
							// Long-press submit/delete applies only to unsubmitted rows, so it is
							// disabled for unfinished rows.
							lv_content.setOnItemLongClickListener(null);
							if(refreshNO){
								handler.postDelayed(new Runnable() {
									public void run() {
										mhsv.scrollTo(0, 0);
										refreshNO = false;
									}
								}, 50);
							}
						}					
					}				
					// If the unsubmitted tab is active but its icon is not on screen, it leaves
					// edit mode if needed and switches to the unfinished tab.
					if(iv_status==0){//当前处于未提交任务的界面，并且未提交按钮未显示
						if(!iv_unCommit.isShown()){
							if(status==1){
								iv_other_edit.performClick();
							}
							iv_unComplete.performClick();
						}
					}
					if(uncommitedListViewData.size()==0&&saveListViewData.size()==0){
						tv_title.setText(getString(R.string.activity62));
					}
					break;
				}
				// Runs after every message code, but only until the first delayed scroll clears
				// refresh.
				if(refresh){
					handler.postDelayed(new Runnable() {
						public void run() {
							mhsv.scrollTo(0, 0);
							refresh = false;
						}
					}, 50);
				}
			}
		};
	
		//从本地读取未提交的数据-------------------
		readAnswers();

		//请求用户任务数据--------------------
		RequestParams params = new RequestParams("uId",UserInfo.getUniqueInstance().getuId());
		//请求服务端数据
		NetUtil.getData(SysCons.SELECT_USER_TASE,1,params,handler);
		// Registers with the application object so it can track this activity alongside others.
		CrashApplication.getInstance().addActivity(this);
	}
	
	//点击未提交
	public void unCommit(View v){
		// Switching to this tab always rereads the files from disk. The list is cleared and
		// mult_topics replaced first because readAnswers appends and only fills keys for the rows
		// it loads.
		iv_status=0;
		tv_title.setText(getString(R.string.othertask_uncommited));
		iv_unCommit.setImageResource(R.drawable.weitijiao_press);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);
		
		uncommitedListViewData.clear();
		mult_topics = new HashMap<Integer, Boolean>();
		readAnswers();					
	}
	//点击已审核
	public void edited(View v){	
		iv_status=1;
		tv_title.setText(getString(R.string.othertask_audited));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe_press);	
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);	
		// Shows the progress dialog and re-requests the server list; handler message 1 then sets
		// an adapter for this tab. mult_topics is not reset here, and MyTaskAdapter1 treats
		// missing keys as unchecked.
		dialog.show();
		RequestParams params = new RequestParams("uId",UserInfo.getUniqueInstance().getuId());
		//请求服务端数据
		NetUtil.getData(SysCons.SELECT_USER_TASE,1,params,handler);
	}
	//点击审核中
	public void editing(View v){
		iv_status=2;
		tv_title.setText(getString(R.string.othertask_auditing));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe_press);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);
		dialog.show();
		RequestParams params = new RequestParams("uId",UserInfo.getUniqueInstance().getuId());
		//请求服务端数据
		NetUtil.getData(SysCons.SELECT_USER_TASE,1,params,handler);
	}

	//点击未完成
	public void unComplete(View v){
		// Clears before reloading because readSaveAnswers appends to saveListViewData.
		iv_status=3;
		tv_title.setText(getString(R.string.activity63));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng_press);
		//清空saveListviewData并重新加载数据
		saveListViewData.clear();
		mult_topics = new HashMap<Integer, Boolean>();
		readSaveAnswers();					
	}
	
	//完成编辑界面操作//////////////////////
	//点击全选按钮  
	public void selectAll(View v){     
		// Marks keys 0 to size-1 as checked. Since every reload fills exactly those keys for the
		// loaded list, a 3-row list gets keys 0, 1 and 2 set to true. A new adapter is then set so
		// each checkbox redraws from the map.
		for(int i = 0; i < mult_topics.size(); i++) {
            mult_topics.put(i, true);                                 
        } 
		switch (iv_status) {
			case 0://未提交
				lv_content.setAdapter(new MyTaskAdapter(mContext,uncommitedListViewData));
				System.out.println("Line412");
				break;
			case 1://已审核
				lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditedListView));
				break;
			case 2://审核中
				lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditingListView));
				break;
			case 3://未完成
				lv_content.setAdapter(new MyTaskAdapter(mContext,saveListViewData));	
				System.out.println("Line422");
	            break;
			default:
				break;
		  }
	}
	//点击删除按钮 
	public void delete(View v){
		// Holds paths relative to the storage folder, and is final so the confirm callback can
		// read it. For the unsubmitted tab a path is "subTaskId/responseId.dat", e.g. subTaskId 12
		// and responseId 7 give "12/7.dat"; for the unfinished tab it is "subTaskId.dat". Only
		// tabs 0 and 3 act.
		final ArrayList<String> delFiles = new ArrayList<String>();
		switch (iv_status) {
		    case 0://未提交中的删除按钮
		    	for(int i=0; i<mult_topics.size(); i++) {
                    if(mult_topics.get(i) ) {
                    	// Keys beyond the list size are skipped, but mult_topics.get(i) is
                    	// unboxed, so every key from 0 to size-1 must hold a value.
                    	if(i<uncommitedListViewData.size())
                    	{
                    		delFiles.add(uncommitedListViewData.get(i).getSubTaskId()+File.separator+uncommitedListViewData.get(i).getResponseId()+".dat");
                    	}	                   	                        
                     }
                }	
                if(delFiles.size() > 0) {
	            	new AlertDialog.Builder(mContext)   
	                .setTitle(getResources().getString(R.string.alertTitle))   
	                .setMessage(getResources().getString(R.string.msg_delanswerinfo))   
	                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {   
	                  // Deletes each selected file, then clears and reloads, which posts message 0
	                  // to redraw the list and the title.
	                  public void onClick(DialogInterface dialog, int which) {
	                		//删除本地未提交答案文件夹中的选中文件
	                		for(int i=0; i<delFiles.size(); i++) {
	                			delAnswer(SysCons.LATER_ANSWERS, delFiles.get(i));
	                		}
	                		//清理listview数据,重置hashmap，重置加载数据
	                		uncommitedListViewData.clear();
	                		mult_topics = new HashMap<Integer, Boolean>();
	                		readAnswers();
	                    }   
	                })   
	                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {   
	                  public void onClick(DialogInterface dialog, int which) {   
	                  }   
	                })   
	                .show();   
	            }else{
	                Toast.makeText(mContext, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
	            }
                break;
		    case 3://未完成中的删除按钮
		    	// The loop stops at the shorter of the map and the list, so checked keys with no
		    	// matching row are ignored.
		    	for(int i=0; i<mult_topics.size() && i<saveListViewData.size(); i++) {
                    if(mult_topics.get(i) ) {
                    	delFiles.add(saveListViewData.get(i).getSubTaskId()+".dat");                 	                      
                    }
                }	
                if(delFiles.size() > 0) {
	            	new AlertDialog.Builder(mContext)   
	                .setTitle(getResources().getString(R.string.alertTitle))   
	                .setMessage(getResources().getString(R.string.msg_delanswerinfo))   
	                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {   
	                  // After deleting, the reload posts message 3, which may switch tabs if the
	                  // unfinished list is now empty.
	                  public void onClick(DialogInterface dialog, int which) {
	                		//删除本地暂存答案文件夹中的选中文件
	                		for(int i=0; i<delFiles.size(); i++) {
	                			delAnswer(SysCons.TEMP_SAVE, delFiles.get(i));
	                		}
	                		//清理listview数据,重置hashmap，重置加载数据
	                		saveListViewData.clear();
	                		mult_topics = new HashMap<Integer, Boolean>();
	                		readSaveAnswers();
	                    }   
	                })   
	                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {   
	                  public void onClick(DialogInterface dialog, int which) {   
	                  }   
	                })   
	                .show();   
	            }else{
	                Toast.makeText(mContext, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
	            }
                break;
		    default :
		        break;
        }	 
	}
	//点击提交按钮
	public void submit(View v){
		// Only the unsubmitted tab can submit; other tabs ignore the button.
		switch (iv_status) {
		    case 0://未提交中的提交按钮
                new AlertDialog.Builder(mContext)   
	                .setTitle(getResources().getString(R.string.alertTitle))   
	                .setMessage(getResources().getString(R.string.msg_submitanswerinfo))   
	                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {   
	                	// The parameter is named dia, so dialog below still refers to the progress
	                	// dialog field. Checked rows are copied in list order, and
	                	// mult_topics.get(i) must exist for each row.
	                	public void onClick(DialogInterface dia, int which) {
		                	// 数据初始化
		                	multUncommitedListViewDatas = new ArrayList<AllSaveQuestionAnswer>();
	        				for (int i = 0; i < uncommitedListViewData.size(); i++) {
	        					// 勾选的结果则将其添加到上传任务的ArrayList中
	        					if (mult_topics.get(i)) {
	        						multUncommitedListViewDatas.add(uncommitedListViewData.get(i));
	        					}
	        				}
	        				
	        				if (multUncommitedListViewDatas.size() > 0) {

	        					dialog.show();
	        					// 获取版本号
	        					int versionCode = getCurrentVersion(OtherTasksActivity.this);
	        					// 调用上传的方法
	        					new MyUploadMedia(multUncommitedListViewDatas,OtherTasksActivity.this,versionCode).upload();
	        				}else {
	        					// 如果长度为0则代表用户没有勾选要提交的任务
	        					Tools.getToast(mContext, getString(R.string.activity65), Toast.LENGTH_SHORT).show();
	        				}
	                    }   
	                })   
	                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {   
	                  public void onClick(DialogInterface dialog, int which) {   
	                  }   
	                })   
	                .show();
                break;
		    default :
		        break;
      }
	}
	public void edit(View v){
		// status 0 means normal and 1 means edit mode; entering slides the edit bar in and leaving
		// scrolls back, hides the bar and re-enables the list.
		if(status==0){//编辑
			edit_animation();
			status = 1;
			iv_other_edit.setImageResource(R.drawable.taskcancelx);
		}else if(status==1){//取消
			editing_animation();
			status = 0;
			lv_content.setEnabled(true);	
			iv_other_edit.setImageResource(R.drawable.editx);
		}
	}

	public void back1(View v) {
		// Same exit as the system back key: RESULT_CANCELED with a fade-in and bottom-out
		// transition.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}
	
	/*
	 * 如果存在上传任务，长按任务可以选择单个删除或提交操作
	 * 
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, final View view,
									final int position, long arg3) {
		// Marks the pressed row checked and then runs the same path as the toolbar buttons, so
		// rows that were already checked are also submitted or deleted. Returning false does not
		// mark the long press as consumed.
		new AlertDialog.Builder(mContext).setTitle("请选择您要的操作")
        .setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mult_topics.put(position, true);
				submit(view);
			}
		})
		.setNegativeButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mult_topics.put(position, true);
				delete(view);
			}
		}).show();
		return false;
	}
	/**
	 * Caches the row views. Both adapters fill only survery_name, sub_survery_name, task_time and
	 * cb_uncommit; the other fields stay null.
	 */
	class ViewHolder {
		TextView survery_name ;
		TextView sub_survery_name ;
		TextView task_money ;
		TextView task_time ;
		TextView distance ;
		LinearLayout address_linearLayout ;
		Button submitnow ;
		CheckBox cb_uncommit;
	}
    /**
     * Used for both local lists. Its field shadows the activity's list of the same name and holds
     * whichever list was passed in, e.g. saveListViewData. getItem returns null because callers
     * read the lists directly by position.
     */
    class MyTaskAdapter extends BaseAdapter {
    	Context myContext;
    	ArrayList<AllSaveQuestionAnswer> uncommitedListViewData ;//用来保存返回的未提交答题数据
    	MyTaskAdapter(Context context, ArrayList<AllSaveQuestionAnswer> my_ret_data){
    		myContext = context;
    		uncommitedListViewData = my_ret_data;
    	}
		@Override
		public int getCount() {
			return uncommitedListViewData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView ==null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_task_uncommit,null);
				viewHolder.survery_name = (TextView) convertView.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name = (TextView) convertView.findViewById(R.id.sub_survery_name);
				viewHolder.task_time = (TextView) convertView.findViewById(R.id.task_time);
				viewHolder.cb_uncommit = (CheckBox)convertView.findViewById(R.id.cb_uncommit);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A title containing "_" shows only the part before the first underscore, e.g.
			// "Survey_Area" shows "Survey". The sub-title comes from title_son instead.
			if(uncommitedListViewData!=null&&uncommitedListViewData.get(position) != null&&uncommitedListViewData.get(position).getTitle() != null){
				if(uncommitedListViewData.get(position).getTitle().contains("_")){
					viewHolder.survery_name.setText(uncommitedListViewData.get(position).getTitle().split("_")[0]);
					if(uncommitedListViewData.get(position).getTitle_son()!=null){
						viewHolder.sub_survery_name.setText(uncommitedListViewData.get(position).getTitle_son());
					}
				}else{
					viewHolder.survery_name.setText(uncommitedListViewData.get(position).getTitle());
					if(uncommitedListViewData.get(position).getTitle_son()!=null){
						viewHolder.sub_survery_name.setText(uncommitedListViewData.get(position).getTitle_son());
					}
				}
			}
			// The old listener is removed before setChecked, so recycling a row does not write the
			// previous row's position into mult_topics.
			viewHolder.cb_uncommit.setOnCheckedChangeListener(null);
			if (mult_topics.get(position)) {
				viewHolder.cb_uncommit.setChecked(true);
			}else{
				viewHolder.cb_uncommit.setChecked(false);
			}

			viewHolder.task_time.setText(uncommitedListViewData.get(position).getTime());
			viewHolder.cb_uncommit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mult_topics.put(position, isChecked);
				}
			});
			return convertView;
		}  
    }
    /**
     * Shows server tasks; row checkboxes write into the same shared mult_topics map.
     */
    class MyTaskAdapter1 extends BaseAdapter {
    	Context myContext;
    	ArrayList<MyTask> mytask_ret_data1 ;
    	MyTaskAdapter1(Context context, ArrayList<MyTask> my_ret_data){
    		myContext = context;
    		mytask_ret_data1 = my_ret_data;
    	}
		@Override
		public int getCount() {
			return mytask_ret_data1.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView ==null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_task_uncommit,null);
				viewHolder.survery_name = (TextView) convertView.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name = (TextView) convertView.findViewById(R.id.sub_survery_name);
				viewHolder.task_time = (TextView) convertView.findViewById(R.id.task_time);
				viewHolder.cb_uncommit = (CheckBox)convertView.findViewById(R.id.cb_uncommit);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A name like "Shop_North" shows "Shop" above "North", and a name with no "_" shows
			// the whole name over an empty sub-title.
			if(mytask_ret_data1.get(position).getTaskName() != null){
				if(mytask_ret_data1.get(position).getTaskName().contains("_")){
					viewHolder.survery_name.setText(mytask_ret_data1.get(position).getTaskName().split("_")[0]);
					viewHolder.sub_survery_name.setText(mytask_ret_data1.get(position).getTaskName().split("_")[1]);
				}else{
					viewHolder.survery_name.setText(mytask_ret_data1.get(position).getTaskName());
					viewHolder.sub_survery_name.setText("");
				}
			}
			viewHolder.task_time.setText(mytask_ret_data1.get(position).getEndTime());
			// Boolean.TRUE.equals treats a missing key as unchecked, which matters because the
			// server tabs never fill mult_topics.
			if (Boolean.TRUE.equals(mult_topics.get(position))) {
				viewHolder.cb_uncommit.setChecked(true);
			}else{
				viewHolder.cb_uncommit.setChecked(false);
			}
					 
			viewHolder.cb_uncommit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					{
						mult_topics.put(position, true);
					}
					else
					{
						mult_topics.put(position, false);
					}
					
				}
			});
			return convertView;
		}  
    }
    //删除本地保存答案的文件夹中的某个答案文件
  	private boolean delAnswer(String filePath,String fileName) {
        // Returns true only when external storage is mounted, the file at root/folder/fileName
        // exists and the delete succeeds.
        boolean flag = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	String path = Environment.getExternalStorageDirectory().getPath();
  	        File file = new File(path+File.separator+filePath+File.separator+fileName);   
  	        if (file.exists())
  	        {
  	            flag = file.delete();
  	        }
  	        return flag;	        
        }
        return false;
     }	

    /**
     * 读取本地保存的未提交的答案信息
     */
	private void readAnswers() {
        // LATER_ANSWERS holds one folder per task, each with serialized answer files. Plain files
        // at the top level are skipped, and any file that fails to deserialize is skipped too.
        // Rows are appended, so callers clear the list first. Each loaded answer gets its pending
        // media count reset to 0, every row starts unchecked, and message 0 is posted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File answersPath = new File(path + File.separator + SysCons.LATER_ANSWERS);
            if (answersPath.exists()) {
                // 获取文件夹下的所有文件
                File[] taskFile = answersPath.listFiles();
                for (File aTaskFile : taskFile) {
                    // 当前文件是文件夹时才需要继续
                    if (!aTaskFile.isFile()) {
                    	//获取保存答案任务文件夹中所有的答案
                        String[] answerFileName = aTaskFile.list();
                        //遍历答案任务文件夹中的所有答案，反序列化后装入列表
                        for (String anAnswerFileName : answerFileName) {
                        	AllSaveQuestionAnswer asq = unSerialize(SysCons.LATER_ANSWERS + File.separator + aTaskFile.getName(), anAnswerFileName);
                        	if (asq == null) {
                        		continue;
                        	}
                        	asq.setUnUploadMediaNum(0);
                            uncommitedListViewData.add(asq);
                        }
                    }
                }
            }
        }
        for(int i = 0; i < uncommitedListViewData.size(); i++) {
        	mult_topics.put(i, false);
        }
        handler.sendEmptyMessage(0);
    }
	
    private void readSaveAnswers() {
		// TEMP_SAVE is read as a flat folder with one saved answer per file. It writes false into
		// the same mult_topics keys, so loading this list also unchecks those positions for the
		// unsubmitted list, then posts message 3.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File answersPath = new File(path + File.separator + SysCons.TEMP_SAVE);
            if (answersPath.exists()) {
                // 获取文件夹下的所有文件
                File[] taskFile = answersPath.listFiles();
                for (File aTaskFile : taskFile) {
                	AllSaveQuestionAnswer asq = unSerialize(SysCons.TEMP_SAVE,aTaskFile.getName());
                	if (asq != null) {
                		saveListViewData.add(asq);
                	}
                }
            }
        } 
		for(int i = 0; i < saveListViewData.size(); i++) {
        	mult_topics.put(i, false);
        }
		handler.sendEmptyMessage(3);
    }
    
    /**
     * 执行编辑动画
     */
    private void edit_animation() {				
		// Each tab has its own branch; tab 2 has none, so entering edit mode there only changes
		// the flag and icon. Tab 1 hides the submit-all button but leaves the divider line as it
		// was.
		if(iv_status==0){//未提交
			btn_submitAll.setVisibility(View.VISIBLE);	
			line.setVisibility(View.VISIBLE);
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);			
		}else if(iv_status==1){//已审核
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);	
			btn_submitAll.setVisibility(View.GONE);
		}else if(iv_status==3){//未完成
			btn_submitAll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);	
		}
	}
    
    /*
     * activity 之间传递 返回更新数据 
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        	// Any return, whatever its codes, reloads both local lists. saveListViewData is
        	// cleared here because readSaveAnswers appends, and first makes message 0 chain into
        	// readSaveAnswers.
        	first = true;
        	uncommitedListViewData.clear();
    		saveListViewData.clear();
    		readAnswers();
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 执行取消编辑动画方法
     *
     * 功能：滚回左侧并隐藏编辑工具条
     *
     */
    private void editing_animation() {
    	// Scrolls back to the left edge and hides the edit bar; the list itself is re-enabled in
    	// edit().
    	mhsv.smoothScrollTo(0, 0);
		ll_other_editBar.setVisibility(View.GONE);	
		
    }
    /**
   	 *   恢复序列化类，以AllSaveQuestionAnswer类型返回
   	 * */
   	private AllSaveQuestionAnswer unSerialize(String path, String fileName) {
   		ObjectInputStream in;
   		AllSaveQuestionAnswer asq = null;
   		
   		String filepath=Environment.getExternalStorageDirectory().getPath();
   		// The relative folder is appended directly after the storage root, then "/" and the file
   		// name.
   		File file = new File(filepath + path +"/"+ fileName);
   		if (file.exists())
   		{
   			// The file stream is wrapped by QuestionActivity.answerStream before readObject. A
   			// missing file or any read or class error yields null, which both readers skip.
   			try {
   				FileInputStream fileIn = new FileInputStream(file);
 				in = QuestionActivity.answerStream(fileIn);
   				asq = (AllSaveQuestionAnswer) in.readObject();
   				in.close();      
   			}catch (FileNotFoundException e) {
   				e.printStackTrace();
   			} catch (StreamCorruptedException e) {
  				e.printStackTrace();
  			} catch (IOException e) {
  				e.printStackTrace();
  			} catch (ClassNotFoundException e) {
  				e.printStackTrace();
  			}				
   		}
   		return asq;	
   	}  
  	/*
	 * 获取版本号
	 *  
	 *  */
	public int getCurrentVersion(Activity activity) {
	    // Returns this package's versionCode, or -1 when the lookup throws NameNotFoundException.
	    try {
	        PackageInfo info = activity.getPackageManager().getPackageInfo(
	                activity.getPackageName(), 0);
	        int currentVersion = info.versionCode;
	        return currentVersion;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return -1;
	}
	/*
	 * 内部子类重写多媒体上传回调方法，用于接受上传结果 
	 * 
	 * @see com.selvalia.taskmobile.common.util.upyun.UploadMedia#result
	 */
	class MyUploadMedia extends UploadMedia {
        public MyUploadMedia(ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers) {
            super(allSaveQuestionAnswers);

        }

        public MyUploadMedia(ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers, Context context, int currentVersion) {
            super(allSaveQuestionAnswers, context, currentVersion);
        }


        @Override
        public void result(ArrayList<Integer> unUploadNums, ArrayList<String> ourServerMessage) {
        	dialog.dismiss();
        	System.out.println("result到了");
        	ArrayList<AllSaveQuestionAnswer> asqListFail = new ArrayList<AllSaveQuestionAnswer>();
        	ArrayList<AllSaveQuestionAnswer> asqListSuccess = new ArrayList<AllSaveQuestionAnswer>();
        	
        	// unUploadNums runs in step with multUncommitedListViewDatas, and 0 means every media
        	// item of that answer was uploaded. For example, [0, 2] makes the first answer a
        	// success and the second a failure with 2 pending items stored on it.
        	for(int i=0;i<unUploadNums.size();i++){
        		if(unUploadNums.get(i)==0){
        			asqListSuccess.add(multUncommitedListViewDatas.get(i));
        		}else{
        			multUncommitedListViewDatas.get(i).setUnUploadMediaNum(unUploadNums.get(i));
        			asqListFail.add(multUncommitedListViewDatas.get(i));
        		}
        	}
            if (asqListFail.size() > 0) {
                // 提交失败
				if (ourServerMessage == null || ourServerMessage.size()==0) {
                    Tools.getToast(mContext, getString(R.string.activity66),Toast.LENGTH_LONG).show();
                } else {
                    // Server messages are joined with ";" separators, e.g. ["a", "b"] gives "a;b".
                    StringBuffer myMessage = new StringBuffer();
                    System.out.println("OtherTasksActivity的ourServerMessage.size() = "+ourServerMessage.size());
                    for (int k = 0; k < ourServerMessage.size(); k++) {
                        if (k == ourServerMessage.size() - 1) {
                            myMessage.append(ourServerMessage.get(k));
                        } else {
                            myMessage.append(ourServerMessage.get(k) + ";");
                        }
                    }
                    Tools.getToast(mContext, myMessage.toString(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Tools.getToast(mContext, getString(R.string.activity67),
                        Toast.LENGTH_SHORT).show();
            }
            // Successes are matched by responseId against the on-screen list, and their answer
            // files are deleted. Matches are collected in innerSuccess and removed only after the
            // loop, so indexes stay valid while iterating.
            ArrayList<AllSaveQuestionAnswer> innerSuccess = new ArrayList<AllSaveQuestionAnswer>();
            for(int i=0;i<asqListSuccess.size();i++){
            	String responseId =asqListSuccess.get(i).getResponseId();
            	for(int j=0;j<uncommitedListViewData.size();j++){
            		if(uncommitedListViewData.get(j).getResponseId().equals(responseId)){
            			delAnswer(SysCons.LATER_ANSWERS, uncommitedListViewData.get(j).getSubTaskId()+File.separator+uncommitedListViewData.get(j).getResponseId()+".dat");
            			innerSuccess.add(uncommitedListViewData.get(j));//防止删了以后list的下标不对
            			break;
            		}
            	}
            }
            uncommitedListViewData.removeAll(innerSuccess);
            // Rebuilds the map for the remaining rows and pre-checks the ones whose upload failed,
            // copying their pending media count. A follow-up submit then retries exactly those
            // rows.
            mult_topics = new HashMap<Integer, Boolean>();
            for (int i = 0; i < uncommitedListViewData.size(); i++) {
                mult_topics.put(i, false);
                String responseId = uncommitedListViewData.get(i).getResponseId();
                for(int j=0;j<asqListFail.size();j++){
                	if(asqListFail.get(j).getResponseId().equals(responseId)){
                		uncommitedListViewData.get(i).setUnUploadMediaNum(asqListFail.get(j).getUnUploadMediaNum());
                    	mult_topics.put(i, true);
                		break;
                	}
                }
            }
            // first is already false by now, so this redraws only the unsubmitted list and does
            // not reread the unfinished one.
            handler.sendEmptyMessage(0);//重新加载一份数据
        }
    }
}
