package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class QuestionActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout endTaskButtonLayout;
	private Button endTaskQuickCommit;
	private Button endTaskLaterCommit;

	private WebView wv;
	private TextView questionTitle;
	private MyViewPager questionViewPager;
	private Dialog dialog;
	private Dialog uploadPicDialog;
	
	private List<View> list;
	private ImageView questionLeft;
	private ImageView questionRight;
	private TextView currentNO;
	private TextView sumNO;
	private QuestionRetData question_ret_data;
	public static FinalBitmap mFinalBitmap;
	private Handler handler;
	private Context mContext;
	private String upStatus;
	private String locations;
	private String title;
	private String addressStatus;
	private String responsedId;
	private String time;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private UserInfo userInfo;
	private String reward;
	private String taskId;
	private String subTaskId;
	private ArrayList<Question> tasks;

	private ArrayList<String> urls;
	private Boolean needRefresh;
	private String title_son;
	public FinalDb db;
	QuestionRetData_PagingList questionRetData_pagingList;
	File out = null;
	private String radio = "";

	private void init() {
		mContext = this;
		responsedId = Tools.getUUID();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						Tools.getToast(mContext, getString(R.string.activity80), Toast.LENGTH_SHORT).show();
						finish();
						break;
					// Each image step ends by posting 1, whether the download succeeded, failed,
					// was rejected or the file was already on disk. The head of urls is the one
					// just handled, so it is removed first and the next head is processed. When
					// the queue is empty the progress dialog closes and the questions are built.
					case 1:
						urls.remove(0);
						if (urls.size() > 0) {
							String name = urls.get(0);
							String path = Environment.getExternalStorageDirectory().getAbsolutePath();
							File file = new File(path + SysCons.TITLE_IMAGE_PATH);
							if (!file.exists()) {
								// 如果目录不存在，创建目录
								file.mkdirs();
							}
							File doc = new File(file.getAbsoluteFile(), name);
							if (!doc.exists()) {
								loadPic(question_ret_data.getRetData().getTask().getWebImagePath(), name);
							} else {
								handler.sendEmptyMessage(1);
							}

						} else {
							dialog.dismiss();
							addQuestion(false);
						}
						break;
					case 2:
						dialog.dismiss();
						Toast.makeText(mContext, getString(R.string.activity43), Toast.LENGTH_SHORT).show();
						break;
					case 4:
						// Single quotes are doubled so the task id stays inside the SQL string
						// literal.
						db.findAllByWhere(QuestionsPagingToDB.class, "subjectId ='" + String.valueOf(taskId).replace("'", "''") + "'");
						// mySubjectId传递到回调中
						final String mySubjectId = taskId;
						{
							// 这里直接获取题目信息
							AsyncHttpClient client_paging = new AsyncHttpClient();
							client_paging.setTimeout(SysCons.TIME_OUT);
							RequestParams params_paging = new RequestParams();
							params_paging.put("subjectId", taskId);
							System.out.println("\u8bf7\u6c42\u5206\u9875\u9898\u7684\u94fe\u63a5" + SysCons.GET_PAGING_QUESTION + "?subjectId=" + taskId);
							client_paging.get(SysCons.GET_PAGING_QUESTION, params_paging, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									Gson gson = new Gson();
									questionRetData_pagingList = gson.fromJson(content, QuestionRetData_PagingList.class);
									// The response is cached and applied only when the server
									// returns code "100". Any other code leaves the screen
									// unchanged. A network failure shows a timeout toast and
									// closes the activity.
									if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
										//将数据存到数据库
										QuestionsPagingToDB myDB = new QuestionsPagingToDB();
										myDB.setSubjectId(mySubjectId);
										myDB.setQuestionData(content);
										db.save(myDB);
										// 规整数据并添加题目
										settleData();
										addQuestion(false);
									}
								}

								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									Tools.getToast(mContext, mContext.getResources().getString(R.string.timeout_paging), Toast.LENGTH_SHORT).show();
									System.out.println("show tomeout Line2477");
									finish();
								}
							});
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}

		};
		
		QuestionActivity.this.initFinalBitmap(SysCons.FB_CACHE);
		dialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
		uploadPicDialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.upload));

		userInfo = UserInfo.getUniqueInstance();
		allSaveQuestionAnswer = new AllSaveQuestionAnswer();

		SharedPreferences share = getSharedPreferences("login", 0);

		/** 取得WebView的实例 */
		wv = (WebView) findViewById(R.id.wv);
		WebSettings ws = wv.getSettings();
		/** 为了能让被调用的页面正常显示，要注意设置webview属性 */
		ws.setJavaScriptEnabled(true);					// 使webview支持js
		ws.setSaveFormData(false);						// save form data
		ws.setSavePassword(false);						// save password
		ws.setSupportZoom(false);

		// Page scripts reach the runJavaScript object under the name "myjs".
		wv.addJavascriptInterface(new runJavaScript(), "myjs");
		String path = "file:///android_asset/android.html";
		wv.loadUrl(path);

		wv.setWebViewClient(new WebViewClient() {
			// When the page fails to load, the page script is told so through get4Android(false).
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e("get4Android", "Line1258");
				wv.loadUrl("javascript:get4Android(false)");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		upStatus = getIntent().getExtras().getString("upStatus");
		addressStatus = getIntent().getExtras().getString("addressStatus");
		taskId = getIntent().getExtras().getString("taskId");
		subTaskId = getIntent().getExtras().getString("subTaskId");
		reward = getIntent().getExtras().getString("reward");
		title = getIntent().getExtras().getString("title");
		time = getIntent().getExtras().getString("time");
		needRefresh = getIntent().getExtras().getBoolean("needRefresh");
		radio = getIntent().getExtras().getString("radio");
		// For "123_45" the sub-task number "45" is stored. A value without "_" leaves Title_son
		// unset.
		title_son = getIntent().getExtras().getString("title_son"); // "总任务号_子任务号" 类型时取子任务号
		if(title_son != null && !"".equals(title_son)){
			if(title_son.split("_").length>1){
				allSaveQuestionAnswer.setTitle_son(title_son.split("_")[1]);
			}
		}

		allSaveQuestionAnswer.setResponseId(responsedId);
		allSaveQuestionAnswer.setTitle(title);
		allSaveQuestionAnswer.setTime(time);
		// A uid of "0" and a phone of "0" are the stored defaults when the login preferences lack
		// them.
		allSaveQuestionAnswer.setuId(share.getString("uid", "0"));
		allSaveQuestionAnswer.setAddressStatus(addressStatus);
		allSaveQuestionAnswer.setRange(getIntent().getExtras().getString("range"));
		allSaveQuestionAnswer.setWorkRange(getIntent().getExtras().getString("workRange"));
		allSaveQuestionAnswer.setExecuteNum(getIntent().getExtras().getString("executeNum"));
		allSaveQuestionAnswer.setUpStatus(upStatus);
		allSaveQuestionAnswer.setGPS(share.getString("GPS", ""));
		allSaveQuestionAnswer.setTaskId(taskId);
		allSaveQuestionAnswer.setSubTaskId(subTaskId);
		allSaveQuestionAnswer.setReward(reward);
		allSaveQuestionAnswer.setPosition(share.getString("myLocationDesc", ""));
		allSaveQuestionAnswer.setPhone(share.getString("phone", "0"));
		String myStartTime = getIntent().getStringExtra("startTime");
		// The literal text "null" is treated like a missing value, and the current time is used
		// instead.
		if(myStartTime==null||"".equals(myStartTime)||"null".equals(myStartTime)){
			myStartTime = DateTime.getDate();//这里如果没有传入值的话,则用当前值
		}
		allSaveQuestionAnswer.setStartTime(myStartTime);//作答开始时间
		// Unlike StartTime, this is always the moment this screen was opened.
		allSaveQuestionAnswer.setCurrentStartTime(DateTime.getDate());
		allSaveQuestionAnswer.setOwner_id(getIntent().getExtras().getString("owner_id"));
		allSaveQuestionAnswer.setMark(getIntent().getExtras().getString("isMark"));

		if (userInfo.getMyLocationDesc() != null && !userInfo.getMyLocationDesc().equals("")) {
			locations = userInfo.getMyLocationDesc();
		}

		questionTitle = (TextView) findViewById(R.id.questionTitle);
		questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);

		list = new ArrayList<View>();

		endTaskButtonLayout = (RelativeLayout) this.findViewById(R.id.endTaskButtonLayout);
		endTaskQuickCommit = (Button) this.findViewById(R.id.endTaskQuickCommit);
		endTaskLaterCommit = (Button) this.findViewById(R.id.endTaskLaterCommit);

		questionLeft = (ImageView) findViewById(R.id.questionLeft);
		questionRight = (ImageView) findViewById(R.id.questionRight);

		currentNO = (TextView) findViewById(R.id.currentNO);
		sumNO = (TextView) findViewById(R.id.sumNO);


		// Only the part before the first "_" is shown, so "Shop_2" displays as "Shop".
		if (title.contains("_")) {
			questionTitle.setText(title.split("_")[0]);
		} else {
			questionTitle.setText(title);
		}

		// An upStatus of "0" hides the left arrow, so going back is not offered.
		if ("0".equals(upStatus)) {
			questionLeft.setVisibility(View.GONE);
		}
		endTaskQuickCommit.setOnClickListener(this);
		endTaskLaterCommit.setOnClickListener(this);
	}
	
	/**
	 * If external storage is not mounted, path stays empty and the cache directory becomes fbcache
	 * on its own, a relative path. The loader gets a quarter of the memory cache, 5 load threads,
	 * and decodes bitmaps to at most 320 wide by 800 high.
	 */
	private void initFinalBitmap(String fbcache) {
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		path += fbcache;
		File file = new File(path);
		if (!file.exists()) {
			// 如果目录不存在，创建目录
			file.mkdirs();
		}
		mFinalBitmap = FinalBitmap.create(this);
		mFinalBitmap.configDiskCachePath(path);
		mFinalBitmap.configMemoryCachePercent(0.25f);
		mFinalBitmap.configBitmapLoadThreadSize(5);
		mFinalBitmap.configLoadingImage(R.drawable.questionimagebag);
		mFinalBitmap.configLoadfailImage(R.drawable.questionimagebag);
		mFinalBitmap.configBitmapMaxHeight(800);
		mFinalBitmap.configBitmapMaxWidth(320);
	}
	
	private void loadPic(String WebImagePath, final String name) {
		final FinalHttp fh = new FinalHttp();

		String URL = Environment.getExternalStorageDirectory().getAbsolutePath();
		String images = URL + SysCons.TITLE_IMAGE_PATH;
		File file = new File(images);

		if (!file.exists()) {
			file.mkdirs();
		}
		// Canonical paths resolve ".." and symbolic links, so a name such as "../x" is caught
		// here. A rejected name is skipped by posting 1, which moves on to the next image instead
		// of stopping the queue.
		if (!isInsideFolder(file, new File(images + name))) {
			handler.sendEmptyMessage(1);
			return;
		}
		// 无论下载成功与否都继续处理下一张图片
		fh.download(WebImagePath + name, images + name, false, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(File t) {
				handler.sendEmptyMessage(1);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(1);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * True only when target resolves to a path strictly below folder. The separator is appended so
	 * that a sibling like "images2" is not taken as inside "images", and the folder itself does
	 * not count. Any IOException while resolving returns false, so the file is skipped.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void loadPicsPres(boolean isBackFill) {
		dialog.show();
		urls = getLoadPic(tasks);
		// Only the first name is handled here; the handler's case 1 removes it and walks the rest
		// one by one. With no images the dialog is closed at once and the questions are added
		// directly.
		if (urls.size() > 0) {
			String name = urls.get(0);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			Log.d("path","path"+path);
			File file = new File(path + SysCons.TITLE_IMAGE_PATH);
			if (!file.exists()) {
				Log.d("!file.exists()","\u754c\u9762\u4e0d\u5b58\u5728");
				// 如果目录不存在，创建目录
				file.mkdirs();
			}
			File doc = new File(file.getAbsoluteFile(), name);
			if (!doc.exists()) {
				loadPic(question_ret_data.getRetData().getTask().getWebImagePath(), name);
			} else {
				handler.sendEmptyMessage(1);
			}

		} else {
			dialog.dismiss();
			addQuestion(isBackFill);
		}


	}
	
	private long getAvailMemory() {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Whole-number division truncates. For example, 1,610,612,736 bytes gives 1536 MB, and
		// anything under 1 MB gives 0.
		return mi.availMem / 1024 / 1024; // 换算为MB
	}

}
