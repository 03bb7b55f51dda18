/*
 * Shows a read-only preview of one task's questionnaire as swipeable pages, one page per question.
 * onCreate first looks for a JSON file named after the taskId on external storage and parses it.
 * If there is none, getData shows the copy last stored in the local database at once, then asks
 * the server and stores a successful reply both to that file and to the database. Once questions
 * are known, settleData fills the page counter and loadPicsPres fetches the missing title images
 * one at a time, with handler message 1 driving each next step. When that queue empties,
 * addQuestion builds the views and installs the pager, whose listener and the arrow buttons share
 * questionNO as the current index.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionInterface;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class QuestionPreviewActivity extends Activity{
	private MyViewPagerAdapter myViewPagerAdapter;

	private Context mContext;
	private Handler handler;
	/**
	 * Index of the page shown before the latest swipe; its image is released in onPageSelected.
	 */
	private int last;
	/**
	 * Index of the page now shown, copied into last on the next swipe.
	 */
	private int shownNO;
	private ArrayList<Question> tasks;
	private String taskId;
	private String subTaskId;
	private List<View> list;
	private TextView questionTitle;
	/**
	 * Queue of title image names still to check; message 1 removes its head after each one is
	 * handled.
	 */
	private ArrayList<String> urls;
	private int questionNO = 0;
	private TextView currentNO;
	private TextView sumNO;
	public static FinalBitmap mFinalBitmap; 
	private Dialog dialog;
	private QuestionRetData question_ret_data;
	private UserInfo userInfo;
	private MyViewPager questionViewPager;
	public FinalDb db;
	/**
	 * Base URL for remote title images, taken from the parsed task data.
	 */
	public static String webUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("aaaaaaaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaaaa");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		// Opens the local database, passing the app's version code from getCurrentVersion, or -1
		// if it cannot be read.
		db = FinalDb.create(this, "afinal.db", true, getCurrentVersion(this), null);
		// Must run before the cache check, because it sets taskId, dialog, handler and the views
		// that the later steps use.
		init();	
		//判断本地是否存在缓存数据
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String path = Environment.getExternalStorageDirectory().getPath();
			// The same path writeTopicToLocal writes: storage root, then SysCons.TOPIC, then
			// taskId with ".txt".
			File file = new File(path+SysCons.TOPIC + File.separator + taskId+".txt");
	    	if(file.exists()){
	    		try {
					FileInputStream fis = new FileInputStream(file);
					// available() is taken as the file size, so the whole cached JSON is read with
					// a single read call.
					int size = fis.available();
					byte[] buffer = new byte[size];
			    	fis.read(buffer);
			    	fis.close();
			    	String json = new String(buffer);
					Gson gson = new Gson(); 
					question_ret_data = gson.fromJson(json, QuestionRetData.class);
					// The cast assumes the parsed question list is an ArrayList.
					tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();
					if(tasks!=null){
						webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
						settleData();
						loadPicsPres();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				getData();
			}
		}	
		CrashApplication.getInstance().addActivity(this);
	}
	public void left(View view){
		// Stops at the first question; the pager listener then updates the counter.
		if(questionNO > 0){
			questionNO --;
			questionViewPager.setCurrentItem(questionNO, true);
		}
	}
	public void right(View view){
		Log.d("11111111111111111111111111", "112222222222222111111");
		// Stops at the last question. Does nothing while tasks is not set.
		if(tasks != null && questionNO < tasks.size()-1){
			questionNO ++;
			questionViewPager.setCurrentItem(questionNO, true);
		}	
		
	}
	
	/**
	 * Writes the raw JSON on a background thread, so the caller does not wait for it. Existing
	 * content is replaced, not appended. The file is named after the taskId, the one onCreate
	 * reads.
	 */
	private void writeTopicToLocal(final String taskId,final String jsonStr) {
		new Thread() {
			public void run() {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					String path = Environment.getExternalStorageDirectory().getPath();
					File file = new File(path+SysCons.TOPIC);
					if(!file.exists()){
						file.mkdirs();
					}
					try {
						FileOutputStream fos = new FileOutputStream(file + File.separator + taskId+".txt");
						fos.write(jsonStr.getBytes());
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	private void getData(){
		dialog.show();
		final boolean isGetData;
		String myData;
		// escapeSql doubles any single quote in taskId before it is placed inside the quoted where
		// clause.
		List<QuestionTempSave> questions = db.findAllByWhere(QuestionTempSave.class, "taskId='"+escapeSql(taskId)+"' and mytype='preview'");
		if(questions!=null && questions.size()>0){
			// If several rows match, the last one returned is used.
			myData = questions.get(questions.size()-1).getQuestionData();
			Gson gson = new Gson();
			dialog.dismiss();
			question_ret_data = new QuestionRetData();
			question_ret_data = gson.fromJson(myData, QuestionRetData.class);
			if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
				tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();
				if(tasks!=null){
					webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
					settleData();
					loadPicsPres();
				}else{
					// Message 0, sent after two seconds, shows a toast and closes the screen.
					handler.sendEmptyMessageDelayed(0, 2000);
				}
				// Records that the questions were already shown from the database, so the network
				// reply only refreshes the stored copy and does not build the pages a second time.
				isGetData = true;
			}else {
				Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				isGetData = false;
			}			
		}else{
			isGetData = false;
		}
		// The request is sent even when stored data was shown, so the stored copy is kept current.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("taskId", taskId);
		params.put("subTaskId", subTaskId);

		client.get(SysCons.QUESTIONS_TASK, params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String s) {
				Log.d("bbbbbbbbbbbbbbbbbbbbbbbbbbb", "bbbbbbbbbbbbbbbbbbbbbbbbbb");
				// The response is written to the file only after its return code is checked, so
				// only a successful reply is cached and read back next time.
				Gson gson = new Gson();
				dialog.dismiss();
				question_ret_data = new QuestionRetData();
				question_ret_data = gson.fromJson(s, QuestionRetData.class);
				if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
					writeTopicToLocal(taskId, s);
					// Deleting before saving leaves one preview row per taskId.
					deleteQuestionTempDataByTaskIdAndType(taskId);
					QuestionTempSave questionData = new QuestionTempSave();
					questionData.setMytype("preview");
					questionData.setTaskId(taskId);
					questionData.setUid(userInfo.getuId());
					questionData.setQuestionData(s);
					db.save(questionData);
					if(!isGetData){
						tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();			
						if(tasks!=null){
							webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
							settleData();
							loadPicsPres();
						}else{
							handler.sendEmptyMessageDelayed(0, 2000);
						}
					}
				}else {
					Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}	
				
				super.onSuccess(s);
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				dialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				finish();
				super.onFailure(arg0, arg1);
			}
		});
	}
	private void settleData(){
		// The counter is 1-based and starts on the first question.
		currentNO.setText("1");
		if (null != tasks) {
			sumNO.setText(String.valueOf(tasks.size()));
		}
	}
	private void init(){
		mContext = this;
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 1:
						// Drops the name just handled, which loadPicsPres or this case had taken
						// from the head. Example: with [a.jpg, b.jpg] and a.jpg on disk, a.jpg is
						// removed here, b.jpg is downloaded, and its callback posts message 1
						// again; that empties the queue, so addQuestion runs.
						urls.remove(0);
		        		if(urls.size()>0){
							String name = urls.get(0);
							String path = Environment.getExternalStorageDirectory().getAbsolutePath();
							File file = new File(path+SysCons.TITLE_IMAGE_PATH);
							if(!file.exists()){
								file.mkdirs();
							}
							File document = new File(file.getAbsoluteFile(), name);
							if(!document.exists()){
								loadPic(question_ret_data.getRetData().getTask().getWebImagePath(), name);
							}else{
								// The image is already on disk, so the handler moves straight on
								// to the next name.
								handler.sendEmptyMessage(1);
							}
						}else{
							dialog.dismiss();
							addQuestion();							
						}
						break;
					case 2:
						dialog.dismiss();
						Toast.makeText(mContext, getString(R.string.activity97), Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Tools.getToast(mContext, getString(R.string.activity96), Toast.LENGTH_SHORT).show();
						finish();
				}
				super.handleMessage(msg);
			}
		};
		initFinalBitmap(SysCons.FB_CACHE);
		dialog = Tools.getProgressDialog(mContext,getResources().getString(R.string.dataloading));
		userInfo = UserInfo.getUniqueInstance();
		// Assumes the starting Intent carries extras with taskId and subTaskId.
		taskId = getIntent().getExtras().getString("taskId");
		subTaskId = getIntent().getExtras().getString("subTaskId");
		questionTitle = (TextView)findViewById(R.id.questionTitle);		
		questionTitle.setText(getIntent().getStringExtra("taskName"));
		questionViewPager = (MyViewPager)findViewById(R.id.questionViewPager);
		list = new ArrayList<View>();
		currentNO = (TextView)findViewById(R.id.currentNO);
		sumNO = (TextView)findViewById(R.id.sumNO);
	}
	private void initFinalBitmap(String s){
		String path="";
		// If external storage is not mounted, the cache path is just s on its own.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
        path = path+s;
        File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		mFinalBitmap = FinalBitmap.create(this);
        mFinalBitmap.configDiskCachePath(path);// 设置缓存路径
        // The image loader uses 20% of memory, five loader threads, and bitmaps limited to 320 by
        // 800.
        mFinalBitmap.configMemoryCachePercent(0.2f);
        mFinalBitmap.configBitmapLoadThreadSize(5); // 设置线程池中线程的数量
        mFinalBitmap.configLoadingImage(R.drawable.questionimagebag);  //设置默认图片
        mFinalBitmap.configLoadfailImage(R.drawable.questionimagebag);	  //设置加载失败的默认图片
        mFinalBitmap.configBitmapMaxHeight(800);
        mFinalBitmap.configBitmapMaxWidth(320);
	}
	private void loadPic(String webUrl,String title){
		FinalHttp http = new FinalHttp();			
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(path+SysCons.TITLE_IMAGE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		// The title name comes from task data; if it resolves outside the image folder (for
		// example with ".."), the download is skipped. Message 1 is still sent so the queue goes
		// on.
		if(!isInsideFolder(file, new File(path+SysCons.TITLE_IMAGE_PATH+title))){
			handler.sendEmptyMessage(1);
			return;
		}
		http.download(webUrl+title, path+SysCons.TITLE_IMAGE_PATH+title, false, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(File arg0) {
				// Success and failure both post message 1, so one failed image does not stop the
				// queue or leave the dialog open.
				handler.sendEmptyMessage(1);
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				handler.sendEmptyMessage(1);
				super.onFailure(arg0, arg1, arg2);
			}
		});
	}
	/**
	 * 加载图片
	 */
	private void loadPicsPres(){
		// The progress dialog stays open until message 1 finds the queue empty.
		dialog.show();
		urls = getLoadPic(tasks);
		if(urls.size()>0){
			String name = urls.get(0);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(path+SysCons.TITLE_IMAGE_PATH);
			if(!file.exists()){
				file.mkdirs();
			}
			File document = new File(file.getAbsoluteFile(), name);

			if(!document.exists()){
				loadPic(question_ret_data.getRetData().getTask().getWebImagePath(), name);	
			}else{
				// Only the first name is handled here; every later one goes through handler
				// message 1.
				handler.sendEmptyMessage(1);
			}
		}else{
			dialog.dismiss();
			addQuestion();						
		}	
	}
	/**
	 * 把问卷转化为ViewPager的页面视图
	 */
	private void addQuestion(){
		int size = tasks.size();
		for(int i=0;i<size;i++){
			final int j = i;
			// The factory picks the view for each question; every view is kept in list in question
			// order, so page index equals task index.
			QuestionInterface question = QuestionFactory.getQuestionInstance(tasks.get(i), mContext);
			View view = question.getView();
			list.add(view);
			ImageView taskPhoto = (ImageView)view.findViewById(R.id.taskPhoto);
			if((taskPhoto != null)&&(view!=null)){
				if((Integer)view.getTag()!=20){   //类型为20的题目不响应配图点击
					taskPhoto.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							// j is captured per page so the click opens the image for that
							// question, using the current webUrl.
							Intent in = new Intent(mContext,QuestionImageActivity.class);
							in.putExtra("uri", webUrl);
							in.putExtra("name", tasks.get(j).getTitleMedia());
							startActivity(in);
						}
					});					
				}	
			}					
		}
		// onPageSelected is not called for the initial page, so its image is loaded here. This
		// is skipped if tasks is empty or the first title media is null.
		if(tasks.size() > 0 && tasks.get(0).getTitleMedia() != null && !tasks.get(0).getTitleMedia().equals("")){
			ImageView taskPhoto = (ImageView)list.get(0).findViewById(R.id.taskPhoto);
			taskPhoto.setVisibility(View.VISIBLE);

			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File document = new File(path+SysCons.TITLE_IMAGE_PATH,tasks.get(0).getTitleMedia());
			if(document.exists()){
				mFinalBitmap.display(taskPhoto, path+SysCons.TITLE_IMAGE_PATH+tasks.get(0).getTitleMedia());
			}else{
				mFinalBitmap.display(taskPhoto, webUrl+tasks.get(0).getTitleMedia());
			}
		}

		questionViewPager.setFlipper(true);
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);
		// questionNO is 0 on the first build, so the pager opens on the first question.
		questionViewPager.setCurrentItem(questionNO);		
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int arg0) {
				Log.i("111111111111111111111111111", "11111111111111111111111111");
				// On the first swipe shownNO is still 0, so last becomes 0.
				last = shownNO;
				shownNO = arg0;
				questionNO = arg0;
				// Shows a 1-based number: selecting page index 2 displays "3".
				currentNO.setText(String.valueOf(questionNO + 1));
				if(!tasks.get(questionNO).getTitleMedia().equals("")){//动态加载界面图片
					ImageView taskPhoto2 = (ImageView)list.get(questionNO).findViewById(R.id.taskPhoto);
					taskPhoto2.setVisibility(View.VISIBLE);
							
					String path2 = Environment.getExternalStorageDirectory().getAbsolutePath();
					File document2 = new File(path2+SysCons.TITLE_IMAGE_PATH,tasks.get(questionNO).getTitleMedia());
					// Uses the downloaded file when present, otherwise the remote image.
					if(document2.exists()){
						mFinalBitmap.display(taskPhoto2, path2+SysCons.TITLE_IMAGE_PATH+tasks.get(questionNO).getTitleMedia());
						}else{
							mFinalBitmap.display(taskPhoto2, QuestionActivity.webUrl+tasks.get(questionNO).getTitleMedia());
						}
				}
				if(!(last > tasks.size())){		//last超出题目数时不进行图片回收
					if(!tasks.get(last).getTitleMedia().equals("")){//释放前一个界面的图片
						ImageView taskPhoto3 = (ImageView)list.get(last).findViewById(R.id.taskPhoto);
						Drawable drawable = taskPhoto3.getDrawable();
			        	// Clears the bitmap of the page just left and unhooks its drawable, so
			        	// only the shown page keeps its image in memory.
			        	taskPhoto3.setImageBitmap(null);            
			            if(drawable!=null){
			                drawable.setCallback(null);
			            }
					}
				}	
			}
		});		
	}	

	public void back(View view){
		finish();
	}
	/**
	 * Collects every non-null, non-empty title image name in question order. Duplicates are kept;
	 * a repeated name is found on disk by then and skipped.
	 */
	private ArrayList<String> getLoadPic(ArrayList<Question> taskPics){
		ArrayList<String> url = new ArrayList<String>();
		for(Question task : taskPics){
			if((task.getTitleMedia()!=null)&&(!task.getTitleMedia().equals(""))){
				url.add(task.getTitleMedia());
			}
		}
		return url;
	}	
	@Override
	public void onResume(){
		super.onResume();
		// Pairs with onPause to report this screen's session to the analytics library.
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(mContext);
	}	
	
	/**
	 * Returns the installed versionCode, or -1 if the package cannot be found.
	 */
	public int getCurrentVersion(Activity activity) { 
		try { 
		PackageInfo pi=activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0); 
		int version_Code=pi.versionCode; 
		 return version_Code; 
		} catch (PackageManager.NameNotFoundException e) { 
		e.printStackTrace(); 
		 } 
		 return -1; 
	}

	private void deleteQuestionTempDataByTaskIdAndType(String taskId){
		// Removes every preview row for this taskId, whatever its user id.
		db.deleteByWhere(QuestionTempSave.class, "taskId='"+escapeSql(taskId)+"' and mytype='preview'");// 删除taskId下的数据
	}

	// 判断目标文件是否位于指定目录内
	private static boolean isInsideFolder(File folder, File target){
		// Canonical paths resolve ".." and links before the check. The separator is added so that
		// a sibling such as "/imgs2/x" does not count as inside "/imgs". An IOException counts as
		// outside.
		try {
			String base = folder.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value){
		// Example: "a'b" becomes "a''b"; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
