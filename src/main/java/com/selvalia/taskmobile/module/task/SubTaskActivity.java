/*
 * Shows the sub-tasks of one task, fetched from the server for the user's position, and opens a
 * detail screen for a chosen row. onCreate takes its values either from the saved bundle or, on
 * first launch, from intent extras through init. If a GPS string is already stored, it requests
 * the list at once. Otherwise it starts an AMap location request, and the first fix saves the
 * coordinates and sends the same request. getData fills select_ret_data and the adapter, and
 * onItemClick reads select_ret_data by row position. The handler closes the screen after an error
 * reply.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 
 * 任务列表简要页面
 *
 */
public class SubTaskActivity extends Activity implements OnClickListener,
		OnItemClickListener,AMapLocationListener {
	private String taskId;
	private String taskName;//任务名
	private String addressStatus;//地址状态，传给任务详情页
	private Button subTaskBack;
	private Button subTaskRefresh;
	private TextView subTaskName;
	private ListView subTaskListView;
	private Context mContext; // 上下文环境
	private ProgressDialog dialog;
	private ProgressDialog dialogGPS;
	/**
	 * Last parsed server reply; onItemClick indexes its task list by row position, so it must be
	 * the same reply whose list the adapter shows.
	 */
	private SelectTaskRetData select_ret_data;
	private UserInfo userInfo;
	/**
	 * Message what 0 finishes the activity; it is sent from a background thread two seconds after
	 * an error reply.
	 */
	private Handler handler; // 系统自带，消息发送
	/**
	 * Stays null until initMapLocManager runs, which is why onPause and onResume check it before
	 * use.
	 */
	private LocationManagerProxy mAMapLocManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtask);
		// Recreated activity: values come from the keys written by onSaveInstanceState, and
		// userInfo is the serialized copy rather than the instance from
		// UserInfo.getUniqueInstance().
		if(savedInstanceState != null){
			mContext = this;
			userInfo = (UserInfo)savedInstanceState.getSerializable("userInfo");
			dialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
			dialogGPS = Tools.getProgressDialog(mContext, getString(R.string.activity104));
			taskId = savedInstanceState.getString("taskId");
			taskName = savedInstanceState.getString("taskName");
			addressStatus = savedInstanceState.getString("addressStatus");
			subTaskBack = (Button) findViewById(R.id.subTaskBack);
			subTaskBack.setOnClickListener(this);
			subTaskRefresh = (Button) findViewById(R.id.subTaskRefresh);
			subTaskRefresh.setOnClickListener(this);
			subTaskName = (TextView) findViewById(R.id.subTaskName);
			subTaskName.setText(taskName);
			subTaskListView = (ListView) findViewById(R.id.subTaskListView);
			subTaskListView.setOnItemClickListener(this);
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 0:
						finish();
						break;
					}
					super.handleMessage(msg);
				};
			};
		}else{
			init();
		}
		// A non-empty stored GPS string is sent as the range; without one, the list is requested
		// from onLocationChanged once a fix arrives.
		if(userInfo.getGPS() != null&&!userInfo.getGPS().equals("")){
			dialog.show();
			getData(SysCons.GOT_SUBTASK,userInfo.getuId(),userInfo.getGPS(),taskId);
		}else{
			initMapLocManager();
		}
	
		
		CrashApplication.getInstance().addActivity(this);
	}
	/**
	 * AMap location is requested only when the system GPS provider is enabled, with updates every
	 * 5000 ms or 10 m; otherwise a toast is shown and nothing more happens until refresh is
	 * pressed.
	 */
	private void initMapLocManager(){
		mAMapLocManager = LocationManagerProxy.getInstance(this); 
		mAMapLocManager.setGpsEnable(true);
		LocationManager locManager =  (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		  if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		   // GPS开启了
			  dialogGPS.show();
			   mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
		  }else{
			  Tools.getToast(mContext, getString(R.string.activity105), Toast.LENGTH_SHORT).show();
		  }
		
	}
	/**
	 * First-launch setup; the launching intent must carry extras, because taskId, taskName and
	 * addressStatus are read from them directly.
	 */
	private void init(){
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		dialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
		dialogGPS = Tools.getProgressDialog(mContext, getString(R.string.activity104));
		taskId = this.getIntent().getExtras().getString("taskId");
		taskName = this.getIntent().getExtras().getString("taskName");
		addressStatus = this.getIntent().getExtras().getString("addressStatus");
		subTaskBack = (Button) findViewById(R.id.subTaskBack);
		subTaskBack.setOnClickListener(this);
		subTaskRefresh = (Button) findViewById(R.id.subTaskRefresh);
		subTaskRefresh.setOnClickListener(this);
		subTaskName = (TextView) findViewById(R.id.subTaskName);
		subTaskName.setText(taskName);
		subTaskListView = (ListView) findViewById(R.id.subTaskListView);
		subTaskListView.setOnItemClickListener(this);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					finish();
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys here must match the ones read in the restoring branch of onCreate.
		outState.putString("taskId", taskId);
		outState.putString("taskName", taskName);
		outState.putString("addressStatus", addressStatus);
		outState.putSerializable("userInfo", userInfo);
		super.onSaveInstanceState(outState);
	}
	/**
	 * @param url
	 *            请求地址
	 */
	private void getData(String url, String uId,String range,String taskID) {
		AsyncHttpClient client_index = new AsyncHttpClient();
		client_index.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", uId);	
		params.put("taskId",taskID);
		if(range != null && !range.equals("")){
			params.put("range", range);
		}
		client_index.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialog.dismiss();
				Gson gson = new Gson();
				select_ret_data = gson.fromJson(content, SelectTaskRetData.class);
				// Only return code "100" counts as success; any other code is treated as an error
				// reply.
				if (select_ret_data.getRetStatus().getRetCode().equals("100")) {
					subTaskListView.setAdapter(new SelectTaskAdapter(mContext,select_ret_data.getRetData().getTask()));

				}else{
					Tools.getToast(mContext, select_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					// Sleeps off the main thread so the toast stays visible, then posts to handler
					// so finish runs on the UI thread.
					new Thread() {

						@Override
						public void run() {
							Thread.currentThread();
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(0);
						}
					}.start();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure or timeout only shows a toast; the screen stays open and the
				// list keeps whatever adapter it had.
				dialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail only while executeNum, parsed as an integer, is greater than
		// Tools.fileNO for this subTaskId; for example, executeNum "3" against a value of 3 shows
		// the alert instead.
		if(Integer.valueOf(select_ret_data.getRetData().getTask().get(position).getExecuteNum()) > Tools.fileNO(select_ret_data.getRetData().getTask().get(position).getSubTaskId()) ){
			Intent intent = new Intent(this, TaskDescripeActivity.class);
			intent.putExtra("taskId", select_ret_data.getRetData().getTask().get(position).getTaskId());
			intent.putExtra("subtaskId", select_ret_data.getRetData().getTask().get(position).getSubTaskId());
			intent.putExtra("range", select_ret_data.getRetData().getTask().get(position).getRange());
			intent.putExtra("addressStatus",addressStatus);
			intent.putExtra("taskName",taskName);
			intent.putExtra("reward", select_ret_data.getRetData().getTask().get(position).getReward());
			// The "address" extra carries this sub-task's taskName.
			intent.putExtra("address", select_ret_data.getRetData().getTask().get(position).getTaskName());
			intent.putExtra("executeNum", select_ret_data.getRetData().getTask().get(position).getExecuteNum());
			intent.putExtra("workRange", select_ret_data.getRetData().getTask().get(position).getWorkRange());
			startActivityForResult(intent,1);
		
		}else{
			// The confirm button only closes the alert.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(getString(R.string.alertTitle)).setMessage(
					getString(R.string.activity106)).setPositiveButton(
					getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {

						}
					}).show();
		}
	}
	
	/**
	 * Renders the sub-task list passed in from the latest successful reply; it keeps that list
	 * object rather than a copy.
	 */
	class SelectTaskAdapter extends BaseAdapter {
		Context myContext;
		ArrayList<SelectTask> data;
		SelectTaskAdapter(Context context, ArrayList<SelectTask> ret_data) {
			this.myContext = context;
			this.data = ret_data;
		}
		@Override
		public int getCount() {
			return data.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(
						R.layout.task_listviewsubnew, null);
				viewHolder.convertView = convertView;
				viewHolder.subListTitle = (TextView) convertView
						.findViewById(R.id.subListTitle);
				viewHolder.subListDistance = (TextView) convertView
						.findViewById(R.id.subListDistance);
				viewHolder.subListNum = (TextView) convertView
						.findViewById(R.id.subListNum);
				viewHolder.subListReward = (TextView) convertView
						.findViewById(R.id.subListReward);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A name like "A_B_C" shows only "B", the piece after the first underscore.
			if(data.get(position).getTaskName().contains("_")){
				viewHolder.subListTitle.setText(data.get(position).getTaskName().split("_")[1] );
			}else{
				viewHolder.subListTitle.setText(data.get(position).getTaskName());
			}
			// Length is in metres: 850 shows "850.0m", while 2340 is divided by 1000 and shows
			// "2.3km".
			if(Double.parseDouble(data.get(position).getLength()) < 1000){
				viewHolder.subListDistance.setText(kmNO(Double.parseDouble(data.get(position).getLength()))+"m");
			}else{
				viewHolder.subListDistance.setText(kmNO(Double.parseDouble(data.get(position).getLength())/1000)+"km");
			}
			
			// The address line is blank when realAddress is null or empty, so a recycled row does
			// not keep old text.
			if (data.get(position).getRealAddress() != null
					&& !data.get(position).getRealAddress().equals("")) {
				viewHolder.subListNum.setText(getString(R.string.activity107)
						+ data.get(position).getRealAddress());
			} else {
				viewHolder.subListNum.setText("");
			}
			// The reward is shown with a ￥ prefix and trailing ".0" removed by modifyNum.
			viewHolder.subListReward.setText("￥"
					+ modifyNum(data.get(position).getReward()));

			return convertView;
		}
	}
	
	/**
	 * Row views are cached in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		View convertView;
		TextView subListTitle;
		TextView subListDistance;
		TextView subListNum;
		TextView subListReward;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subTaskBack:
			// Returns RESULT_OK, the same result as onBackPressed.
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.subTaskRefresh:
			// Repeats the onCreate choice: it reuses the stored GPS or waits for a new fix.
			if(userInfo.getGPS() != null&&!userInfo.getGPS().equals("")){
				dialog.show();
				getData(SysCons.GOT_SUBTASK, userInfo.getuId(), userInfo.getGPS(), taskId);
			}else{
				initMapLocManager();
			}
			break;
		default:
			break;
		}
	}
	// 去掉数字末尾多余的零
	private String modifyNum(String num) {
		float numF = Float.parseFloat(num);
		int numI = (int) numF;
		if (numI == numF) {
			num = String.valueOf(numI);
		}
		return num;
	}
	/**
	 * Always prints one decimal place with no grouping, e.g. 0.04 becomes "0.0" and 1500 becomes
	 * "1500.0".
	 */
	private String kmNO(double dou){
		DecimalFormat df = new DecimalFormat("######0.0");
		return df.format(dou);
	}
	@Override
	public void onBackPressed(){
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix is stored as "latitude longitude"; for example, 30.5 and 114.3 give "30.5 114.3".
		// It is saved in userInfo and in the "login" preferences, then the list is loaded and
		// updates are removed so that one fix leads to one request.
		if(location != null){
			dialogGPS.dismiss();
			String localDesc = location.getExtras().getString("desc");
			userInfo.setGPS(location.getLatitude()+" "+location.getLongitude());
			userInfo.setMyLocationDesc(localDesc);
			SharedPreferences share = getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("GPS", location.getLatitude()+" "+location.getLongitude());
			editor.putString("myLocationDesc", localDesc);
			editor.commit();
			dialog.show();
			getData(SysCons.GOT_SUBTASK, userInfo.getuId(), userInfo.getGPS(), taskId);
			mAMapLocManager.removeUpdates(this);
		}
	}
	
	@Override
	protected void onPause() {
		// Location updates stop while the screen is paused.
		if(mAMapLocManager!=null){
			mAMapLocManager.removeUpdates(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fix is still awaited while dialogGPS is showing, so updates are requested again.
		if(mAMapLocManager!=null && dialogGPS != null && dialogGPS.isShowing()){
			// onPause removed the updates, so they are requested again with the same 5000 ms and
			// 10 m settings that initMapLocManager uses.
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
		}
	}
}
