package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.LocationManagerProxy;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_Pinlei;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.Question_Pinlei;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UpLoadPictureLog;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.common.util.VersionTools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionInterface;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 问卷作答
 * <p>
 * Screen for answering a task's questions. Answers are kept in allSaveQuestionAnswer and indexed
 * by questionNO, while category-page answers are stored as Answers_pinlei rows through db.
 */
public class QuestionActivity extends Activity implements View.OnClickListener {
    private static final int LOAD_PAGING_QUESTION = 4;
    public static final String SER_KEY = "com.selvalia.taskmobile.par";
	/**
	 * mFinalBitmap is static, so its pause, resume and destroy calls here also affect any other
	 * holder of the instance.
	 */
    public static FinalBitmap mFinalBitmap;
    // 限制的上传图片的数量
    public static int limit_uploadimage_count = 0;
	// WEB文件路径
    public static String webUrl = "";
    // 用于初始化重新开始初始化时，点击的item下标重新赋值为-1，表示初始状态
    public static int select_item = -1;
    private String addressStatus;
	/**
	 * 给服务端Post答案的JSON数据结构
	 */
    private AllSaveQuestionAnswer allSaveQuestionAnswer;//所有的答案集合
    private String[] arr1;
    private String audioFile;
    private boolean bool;//录音计时中
    public Calendar calendar;
    private TextView currentNO;
    private long currentTime;
    private String cutDir;
    private String cutPicturesPath;
    // 引入数据库操作类FinalDb
    // 本地数据库
    public FinalDb db;
    private String dcimDir;
    private Dialog dialog;
    private ProgressDialog dialogGPS;
    private RelativeLayout endTaskButtonLayout;
    private Button endTaskLaterCommit;
    private Button endTaskQuickCommit;
    private Handler handler;
    public String isMark;//标识是否加水印
    private int last;
	// 分类设置
    LinearLayout linearLayout_pinlei;
    private List<View> list;// 单页显示列表
    private String locations;
    private Context mContext;
	// 录音器
    private MediaRecorder mr;
    List myPagingquestions;
    List myPinleiquestions;
    private File myRecAudioFile;
    private MyViewPagerAdapter myViewPagerAdapter;
    private Boolean needRefresh;
    private ImageView questionLeft;
    QuestionRetData_PagingList questionRetData_pagingList;
    QuestionRetData_Pinlei questionRetData_pinlei;
    QuestionRetData_PinleiList questionRetData_pinleiList;
    private ImageView questionRight;
    private TextView questionTitle;
    // 页面ViewPager
    private MyViewPager questionViewPager;// 问卷拖动的viewpager
    Question_Pinlei question_pinlei;
    // 后台问卷题目数据
    private QuestionRetData question_ret_data;
    private String record_path;//音频路径
    private String responsedId;
    private String reward;
    private String status_waicheng;
    private String subTaskId;
    private TextView sumNO;
    private String takePictureTime;
    private String taskId;
    public String taskid_fenyeHeng;
    private ArrayList<Question> tasks;//任务
    private String tempImageDir;
    private String tempName;
    private String time;
    private String title;
    private String title_son;
    private UpLoadPictureLog upLoadPictureLog;
    private String upStatus; // 可上传状态
    private String updateTime_waicheng;
    private String updateTime_waicheng_last;
    private Dialog uploadPicDialog;
    private ArrayList<String> urls;
    private UserInfo userInfo;
    private String videoFile;
    private WebView wv;
    ArrayList<Integer> selectIndex = new ArrayList<Integer>();		//val.index 引用的答案
    ArrayList<String> selectAnswer = new ArrayList<String>();      //引用的选项文字
    // 题目序号
    private int questionNO = 0;// 问卷第几页
    private int select_image_count = 0;
     //---图片上传计数---
    private int photo_number=0;// 记录添加了几张照片
    private List<String> img_path_list = new ArrayList<>();
    private String modifyPictureName = "";
	// 最终上传图片路径集合
    private ArrayList<UpLoadPicture> picList = new ArrayList<>();
    private int flag = 0;
 	 //---音频变量初始化表示内容----
	// 音频播放器
    private MediaPlayer mp = null;
	// 音频机制
    private boolean isPlay = false;
    private boolean isfirst = false;
    private boolean isStopRecord = false;
    boolean isonClickVideo = false;
 	 //---音频播放时显示播放时间---
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
 	//---视频变量---
    File out = null;
    private String outPath = "";
    private String radio= "";//提交前图片压缩比例
    private int compress = 0;
    private boolean isEndCondition = false;// 判断是否是截题逻辑弹出的截题面
	// 结束任务时当前页面已经为最后一道题目后是否点击提交按钮。
    private boolean endTaskNoAnswer = false;// 判断是否隐藏不可点的按钮
    private LocationManagerProxy mAMapLocManager = null;
	// 未上传完成的项目
    private int unUploadNum = 0;
    private Boolean record_isChanged = false;
    private Boolean mustAnswer = true;//跳转到下一题时check当前题是否做答
    private Boolean submitSuccess = true;
    private Boolean isLeft = false;
    List questionTitle_pinlei = new ArrayList<>();
    Map<String, Object> map_pinleiUI = new HashMap<>();
    Map<String, Object> map_pagingMustAnswer = new HashMap<String, Object>();// 存入分页所有题的必答状态
    Map<String, Object> map = new HashMap<>();
	// 分页设置
    Map<String, Object> map_fenye = new HashMap<>();
    private List takePhotoPositions = new ArrayList();//拍照点击的image位置
    private List positions_pinlei = new ArrayList<>();
    private String id_GloQuestion = "";// 为了保存记录
    int myPinleiFlag = -1; // 如果分页必答提示信息没有回答就通过这个变量提示状态
    List<Integer> myPinleiFlagList = new ArrayList<>();
    List<Integer> arg0List = new ArrayList<>();
    String pinleiPosition = "";
    List<Answers_pinlei> list2 = new ArrayList<>();
    List<Integer> list3 = new ArrayList<>();
    Set<Integer> set3 = new HashSet<Integer>();//分类重复点击时的答案集合
    private Boolean isNext = true;// 判断是否可以翻页
    boolean hasGetData = false;
    boolean hasUpdateTask = false;
    Map<String, Object> question_pagingList_map = new HashMap<>();
    Map<String, Boolean> otherCheck_map = new HashMap<>();
    Map<String, Boolean> otherHasCheck_map = new HashMap<>();
    public Boolean imageFlag = true;

    /**
     * 问卷程序(大）入口
     *
     * @param savedInstanceState      用来存储页面的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);// 设置页面内容
        calendar = Calendar.getInstance();// 获取系统时间

        // 首次登陆用户自动弹出引导
        Tools.setGuidImage(this, R.id.r3, R.drawable.newuser_questionnaire, "FirstLogin");
        System.out.println("this is QuestionActivity");

        /*
         * 初始化FinalDb数据库，以getCurrentVersion的返回值作为数据库版本号
         */
        db = FinalDb.create(this, "afinal.db", true, getCurrentVersion(this), null);

        /**
         * Activity销毁时save Data
         * 解决闭合手机屏，导致数据消失
         */
        if (savedInstanceState != null) {
            allSaveQuestionAnswer = (AllSaveQuestionAnswer) savedInstanceState.getSerializable("allSaveQuestionAnswer");
            upStatus = savedInstanceState.getString("upStatus");
            userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            locations = savedInstanceState.getString("locations");
            title = savedInstanceState.getString("title");
            questionNO = savedInstanceState.getInt("questionNO");
            tasks = savedInstanceState.getParcelableArrayList("tasks");
            // webUrl and the other fields restored here are the values written under the same keys
            // when the page's state was saved; a renamed key would come back as null.
            webUrl = savedInstanceState.getString("webUrl");
            radio = savedInstanceState.getString("radio");
            currentTime = savedInstanceState.getLong("currentTime");
            tempName = savedInstanceState.getString("tempName");
            tempImageDir = savedInstanceState.getString("tempImageDir");
            dcimDir = savedInstanceState.getString("dcimDir");
            takePhotoPositions.addAll(savedInstanceState.getStringArrayList("takePhotoPositions"));
            // When state is restored, the views, dialogs and bitmap cache are set up here directly
            // instead of through init(), so any new view has to be wired in both branches.
            mContext = this;
            initFinalBitmap(SysCons.FB_CACHE); // 初始化FinalBitmap模块
            dialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
            uploadPicDialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.upload));
            questionTitle = (TextView) findViewById(R.id.questionTitle);
            questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);
            list = new ArrayList<View>();
            endTaskButtonLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
            endTaskQuickCommit = (Button) findViewById(R.id.endTaskQuickCommit);
            endTaskLaterCommit = (Button) findViewById(R.id.endTaskLaterCommit);
            questionLeft = (ImageView) findViewById(R.id.questionLeft);
            questionRight = (ImageView) findViewById(R.id.questionRight);
            currentNO = (TextView) findViewById(R.id.currentNO);
            sumNO = (TextView) findViewById(R.id.sumNO);
            endTaskQuickCommit.setOnClickListener(this);
            endTaskLaterCommit.setOnClickListener(this);
            // A title such as "A_B" shows only "A"; a title with no underscore is shown whole.
            if (title.contains("_")) {
                String[] strArr = title.split("_");
                questionTitle.setText(strArr[0]);
            } else {
                questionTitle.setText(title);
            }
            // An upStatus of "0" hides the back arrow, and left() also ignores presses in that
            // state, so backward navigation is turned off both ways.
            if (upStatus.equals("0")) {
                questionLeft.setVisibility(View.GONE);
            }
            // questionNO is zero-based, so the counter shows it plus one; for example index 2
            // shows "3".
            currentNO.setText(String.valueOf(questionNO + 1));
            if (tasks != null) {
                sumNO.setText(String.valueOf(tasks.size()));
                // The end-of-task buttons appear only when the restored index is the last
                // question, for example index 4 out of 5 tasks.
                if (tasks.size() == questionNO + 1) {
                    endTaskButtonLayout.setVisibility(View.VISIBLE);
                }
            }
            // 恢复保存的数据
            restoreData();
        } else {
            // 如果savedInstanceState为null，则需要携带其他页面的指定数据进行初始化
            init();

            /*
             * 获取所有题目问题的答案allSaveQuestionAnswer
             *
             * 读取序列化存储数据文件 紧急回收时，使用TEMP_SAVE文件名保存的数据
             */
            String fileName = subTaskId + ".dat";
            // Answers saved under TEMP_SAVE in a file named after the subtask id take priority
            // over both a refresh and the local question file; the user must choose before any
            // questions load.
            final AllSaveQuestionAnswer savedAnswers = unSerialize(SysCons.TEMP_SAVE, fileName);
            if (savedAnswers != null) {
                // 弹出dialog提示--之前有未完成的任务没有提交到后台，是否继续完成未完成的任务
                new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.dialogbyme1)).setMessage(getResources().getString(R.string.activity68)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    // 确定继续完成之前未完成的任务
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 关闭dialog
                        dialog.dismiss();
                        // 保存获取的序列化答案到答案对象实体
                        allSaveQuestionAnswer = savedAnswers;
                        // 复原保存数据应用到界面
                        getDataCrush();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    // 取消完成之前未完成的任务
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 关闭dialog
                        dialog.dismiss();
                        /**
                         * 注销之前的答案
                         * 删除品类答案
                         */
                        deletePinleiAnswers();
                        /**
                         * 取消继续完成之前的任务，进行获取最新的任务内容
                         */
                        getData();
                    }
                }).setCancelable(false).show();
            } else {
                // 判断是否需要刷新任务
                if (needRefresh) {
                    /**
                     * 刷新，重新获取最新的问卷
                     */
                    getData();
                } else {
                    /**
                     * 无需刷新
                     * 读取手机中的文件(包含已写入手机中的问题)
                     */
                    // 获取sdcard根目录
                    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                        // 手机的位置
                        String path = Environment.getExternalStorageDirectory().getPath();
                        // 读取已写入本地的文件（问题）
                        File questionFile = new File(path + SysCons.TOPIC + File.separator + taskId + ".txt");
                        try {
                            if (questionFile.exists()) {
                                FileInputStream fis = new FileInputStream(questionFile);
                                // available() is used as the whole file length, so the buffer is
                                // sized from it and filled by a single read; the parsed text is
                                // only as complete as that one read.
                                int len = fis.available();
                                byte[] buffer = new byte[len];
                                fis.read(buffer);
                                fis.close();
                                // The bytes are decoded with the platform default charset, so the
                                // file must be written in that same charset for the JSON to parse.
                                String result = new String(buffer);
                                Gson gson = new Gson();
                                dialog.dismiss();
                                question_ret_data = new QuestionRetData();
                                question_ret_data = gson.fromJson(result, QuestionRetData.class);
                                // 获取任务内容
                                if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
                                    tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();
                                    // 任务ID
                                    id_GloQuestion = question_ret_data.getRetData().getTask().getSubTaskId();
                                    if (tasks != null) {
                                        // webUrl is static, so the image base path set here is
                                        // shared by every instance of this page until it is set
                                        // again.
                                        webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
                                        // settleData() runs before loadPicsPres(true), so the
                                        // question list is built before its pictures are loaded.
                                        settleData();
                                        loadPicsPres(true);
                                    } else {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // Thread.currentThread() here returns the current
                                                // thread and the result is discarded; only the sleep
                                                // that follows affects behaviour.
                                                Thread.currentThread();
                                                try {
                                                    // The question file was read and reported success
                                                    // but held no question list, so the handler is told
                                                    // after a two-second pause, off the UI thread, so
                                                    // the main thread is never blocked while waiting.
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(0);
                                            }
                                        }.start();
                                    }
                                } else {
                                    Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // 文件不存在，后台请求访问
                                getData();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException io) {
                            io.printStackTrace();
                        }
                    }
                }

            }
        }
        // Every path through onCreate, restored or fresh, registers this page with the
        // application.
        CrashApplication.getInstance().addActivity(this);
    }

    /**
     * 左键
     */
    public void left(View v) {
        // Backward navigation needs upStatus to be something other than "0"; upStatus must be
        // non-null here or equals throws.
        if (!upStatus.equals("0")) {
            // On the first question there is no earlier page, so nothing moves.
            if (questionNO != 0) {
                questionViewPager.setCurrentItem(questionNO - 1, true);
            }
        }
    }

    /**
     * 右键
     */
    public void right(View v) {
        // next() is handed the target index, and questionNO must still be the current index when
        // it is called.
        next(questionNO + 1);
        if (!endTaskNoAnswer) {
            // next(questionNO + 1) is expected to leave questionNO one higher; stepping it back
            // here lets the pager be moved from the original index, and when endTaskNoAnswer is
            // set the pager stays put while the counter is still restored.
            questionNO--;
            // Moving to questionNO + 1 after the decrement lands on the page that next() was asked
            // to validate.
            questionViewPager.setCurrentItem(questionNO + 1, true);
        } else {
            questionNO--;
        }
    }
     
	private void restoreData(){
		if(allSaveQuestionAnswer.getQuestionNO() != 0 ){
			questionNO = allSaveQuestionAnswer.getQuestionNO() - 1;
			currentNO.setText( String.valueOf(questionNO +1));
			if(tasks!=null){
				if(tasks.size() ==1){
	            	endTaskButtonLayout.setVisibility(View.VISIBLE);
				}else if (questionNO == (tasks.size() - 1)) {
	             endTaskButtonLayout.setVisibility(View.VISIBLE);
		        }
			}
		}
		final int size = tasks!=null?tasks.size():0;
		for (int i = 0; i < size; i++) {//接收所有的Question对象
			final int position = i;
			QuestionInterface questionI = QuestionFactory.getQuestionInstance(tasks.get(i), mContext);
			View view = questionI.getView();
			list.add(view);
			
			ImageView taskPhoto = (ImageView)view.findViewById(R.id.taskPhoto);
	    	
	    	//设置图片查看
	    	if( ((Integer)view.getTag())!= 20 && ((Integer)view.getTag())!= 21){
		    	taskPhoto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in = new Intent(mContext, QuestionImageActivity.class);
						in.putExtra("uri", webUrl);
						in.putExtra("name", tasks.get(position).getTitleMedia());
						startActivity(in);
					}
				});
	    	}
			
			if(((Integer)view.getTag())== 20){					
				getPinleiData(tasks.get(i).getId(),view,true);
			}
			if(((Integer)view.getTag())== 21){
				getPagingData(tasks.get(i).getId(),view,true);					
			}
			if(allSaveQuestionAnswer.getAnswers().size() > position  && ((Integer)view.getTag())!= 20 && ((Integer)view.getTag())!= 21){
				if(((Integer)view.getTag()) == 5){
					 ImageView tag = (ImageView)view.findViewById(R.id.iv_answer);
					 tag.setImageResource(R.drawable.unanswer);
	    		}else{
	    			
	    			 ImageView tag = (ImageView)view.findViewById(R.id.iv_answer);
					 tag.setImageResource(R.drawable.unanswer);
	    		}
				
			}
			if(((Integer)view.getTag())== 2 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		EditText secondTaskEdit = (EditText)view.findViewById(R.id.secondTaskEdit);
	    		secondTaskEdit.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    	}
	    	if(((Integer)view.getTag())== 3 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		EditText thirdTaskContent = (EditText)view.findViewById(R.id.thirdTaskContent);
	    		thirdTaskContent.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    	}
	    	if(((Integer)view.getTag())== 5 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		RadioGroup fiveTaskRadioGroup = (RadioGroup)view.findViewById(R.id.fiveTaskRadioGroup);
		    	EditText otherAnswer = (EditText)view.findViewById(R.id.otherAnswer);
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer().equals("")){
	    			// 设置RadioButton处于选中状态
	    			RadioButton radioButton = (RadioButton) fiveTaskRadioGroup.getChildAt(fiveTaskRadioGroup.getChildCount() - 1);
	    			radioButton.setChecked(true);
                    otherAnswer.setText(allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer());
	    		} else if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			for(int k =0;k<fiveTaskRadioGroup.getChildCount();k++){
	    				RadioButton radioButton = (RadioButton) fiveTaskRadioGroup.getChildAt(k);
	    				if(radioButton.getId() == Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(position).getAnswer())){
	    				radioButton.setChecked(true);
	    				break;
	    				}
	    			}
	    		}
	    	}
	    	if(((Integer)view.getTag())== 7 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		LinearLayout sevenTaskBox = (LinearLayout)view.findViewById(R.id.sevenTaskContent);
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer().equals("")){
	    			View another =  sevenTaskBox.getChildAt(sevenTaskBox.getChildCount()-1);
	    			EditText otherAnswer = (EditText)another.findViewById(R.id.editTextPlus);
	    			CheckBox checkBox = (CheckBox)another.findViewById(R.id.checkBoxPlus);
		    		//设置另外选项的多选按钮处于选中状态
	    			checkBox.setChecked(true);
                    otherAnswer.setText(allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer()); 
	    		}
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			String[] as= allSaveQuestionAnswer.getAnswers().get(position).getAnswer().split(",");
		    		for(int k =0;k<sevenTaskBox.getChildCount();k++){
		    			View child = sevenTaskBox.getChildAt(k);
		    			if(child instanceof CheckBox){
		    				for (int j = 0;j< as.length;j++){
			    				if(child.getId()==Integer.parseInt(as[j])){
					    			((CheckBox) child).setChecked(true);
				    			}
			    			}
		    			}			    			
		    		}
	    		}
	    	}
	    	
	    	//设置多媒体数据
	    	if(((Integer)view.getTag())== 15){
	    		final Button takephoto_btn = (Button)view.findViewById(R.id.endTaskTakePhoto);
	    		final ImageView upload_photo = (ImageView)view.findViewById(R.id.upload_photo);
	    		
	    		int imagecount = Integer.parseInt(tasks.get(i).getUploadNum());
	    		TextView upload_photo_descripe =(TextView)view.findViewById(R.id.textview);
				upload_photo_descripe.setText(getString(R.string.activity69) + imagecount + getString(R.string.activity58));
				
	    		upload_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(QuestionActivity.this,ImagesShow.class);
						in.putExtra("image",  allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
						startActivityForResult(in, 10);		
									
					}
				});
	    		String optionvalue = tasks.get(i).getOptionValue();
	    		
	    		if(optionvalue.equals("0")){
	    			//-----可以拍照，也可以选照片-------
	    			takephoto_btn.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(QuestionActivity.this)
			    			.setMessage(getString(R.string.activity70))
			    			.setPositiveButton(getString(R.string.activity71),
				    		   new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int id) {
					            	   if(Tools.getAvailaleSize()>50L && getAvailMemory() > 10L){
				                	    //当前时间戳			                	    
				                	    currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
				                	    takePicture(currentTime);
				                	   }else{
						                	   Toast.makeText(QuestionActivity.this, getResources()
							    					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
							    					.show();
							           }
					           
					               }
					           })
				              .setNegativeButton(getString(R.string.activity72),
					                  new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface dialog,
							                        int id) {
						                         if(Tools.getAvailaleSize()>50L){
							                          selectPicture();
						                         }else{
								                         Toast.makeText(QuestionActivity.this, getResources()
									    					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
									    					.show();
									    				}							   
					                            }
					                  	}).show();  		
					        }
				    	});
	    		}else if(optionvalue.equals("1")){
	    			//---只能拍照，不能从磁盘上选取----
	    			takephoto_btn.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							if(Tools.getAvailaleSize()>50L){
								//当前时间戳
	                		    currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
	                		    takePicture(currentTime);			
							}else{
	                		    	Toast.makeText(QuestionActivity.this, getResources()
	            					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
	            					.show();		
							}
					   }
	            });
	    		}else{
	    			//----可以拍照，也可以选照片（不检查可用内存）-----
	    			takephoto_btn.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(QuestionActivity.this)
					    			.setMessage(getString(R.string.activity70))
					    			.setPositiveButton(getString(R.string.activity71),
						    		   new DialogInterface.OnClickListener() {
							               public void onClick(DialogInterface dialog, int id) {
							            	   		if(Tools.getAvailaleSize()>50L){
							            	   			//当前时间戳
							                		    currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
							                		    takePicture(currentTime);
										
							                	    }else{
							                	    	Toast.makeText(QuestionActivity.this, getResources()
														.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
														.show();		
							                	    }
							                	 }
						               })
					              .setNegativeButton(getString(R.string.activity72),
					                      new DialogInterface.OnClickListener() {
						                     public void onClick(DialogInterface dialog,
								                          int id) {
							                          if(Tools.getAvailaleSize()>50L){
								                              selectPicture();
							                          }else{
							                        	  Toast.makeText(QuestionActivity.this, getResources()
																.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
																.show();		
							                          }
						                        
						                       }
						                    }).show();  		
					              }
						    	});
	    		}
	    		
	    	}
	    	
	    	if(((Integer)view.getTag())== 15 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			EditText endTaskContent = (EditText)view.findViewById(R.id.endTaskContent);
		    		endTaskContent.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    		}
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getImage().equals("")){
	    			//---查找******位置对应位置处的对应上传照片的名字,然后根据照片的名字加载照片-----
	    			ImageView upload_photo  = (ImageView)view.findViewById(R.id.upload_photo);
	    			upload_photo.setVisibility(View.VISIBLE);
	    			String image_array[] = allSaveQuestionAnswer.getAnswers().get(position).getImage().split(";");
					String filePath = SysCons.SAVE_PICTURES;
					Bitmap localBitmap = ImageUtil.getImageThumbnail(filePath +image_array[image_array.length - 1], Constant.thubWidth, Constant.thubHeight);
					upload_photo.setImageBitmap(localBitmap);	
	    			
		    		TextView textview =(TextView) view.findViewById(R.id.textview);
		    		textview.setText(getString(R.string.activity55) + image_array.length + 
		    				getString(R.string.activity58) + getString(R.string.activity73) + 
		    		(Integer.parseInt(tasks.get(position).getUploadNum()) - image_array.length) + getString(R.string.activity58));
	    		}		    		
	    	}
	    	if(((Integer)view.getTag())==16 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			TextView twoCodeInfo = (TextView)view.findViewById(R.id.twoCodeInfo);
		    		twoCodeInfo.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    		}		    		
	    	}
	    	if(((Integer)view.getTag())==16 ){
	    		 //扫描二维码任务
	        	ImageView twoCode = (ImageView)view.findViewById(R.id.twoCode);
	        	twoCode.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
							Intent in = new Intent(mContext, CaptureActivity.class);
							startActivityForResult(in,16);
						}else{
							Intent in = new Intent(mContext, CaptureActivity2.class);
							startActivityForResult(in,16);
						}
					}
				});
	    	}
	    	
			//录音任务
	    	if(((Integer)view.getTag())==17 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			((ImageView)view.findViewById(R.id.audioPlay)).setVisibility(View.VISIBLE);
					String filePath = "";
					List<MediaTempSave> mtslist = db.findAllByWhere(MediaTempSave.class, "fileName ='"+ allSaveQuestionAnswer.getAnswers().get(position).getAnswer().replace("'", "''") + "'");
	    			if(mtslist != null && mtslist.size()>0){
	    				filePath = mtslist.get(mtslist.size() -1).getFilePath();
					}   			
					myRecAudioFile = new File(filePath);
	    		}		    		
	    	}
	    	
	        if(((Integer)view.getTag())==17){
	        	//录音任务操作
	    	    	final ImageView recordaudioTask = (ImageView)view.findViewById(R.id.recordAudio);
	    	    	final TextView audiotime = (TextView)view.findViewById(R.id.audiotime);
	    	    	final ImageView audioplay = (ImageView)view.findViewById(R.id.audioPlay);
	    	    	final ImageView iv_answer = (ImageView)view.findViewById(R.id.iv_answer);
	    	    	mp = new MediaPlayer();
	    	    	
	    	    	recordaudioTask.setOnClickListener(new View.OnClickListener() {
	    	        
	    	    		@Override
	    				public void onClick(View v) {
	    		    	    if(!isStopRecord){
	    		    	       	new AlertDialog.Builder(QuestionActivity.this)
													.setMessage(getString(R.string.activity74))
										    		.setPositiveButton(getString(R.string.activity75),	
													    new DialogInterface.OnClickListener() {
											               public void onClick(DialogInterface dialog, int id) {
											            	   	dialog.cancel();
												            	audioplay.setVisibility(View.GONE);
												            	audioplay.setImageResource(R.drawable.play);
											            	   	mp.pause();
											            	   	isPlay = false;
												               audiotime.setText(format(hour)+":"+format(minute)+":"+format(second));
									    		               audiotime.setVisibility(View.VISIBLE);//显示时间
													      
													            //-----翻页暂时不可用-----
													            
													            questionViewPager.setFlipper(false);
													            questionLeft.setEnabled(false);
												                questionRight.setEnabled(false);
											            	   	
										    		            recordaudioTask.setImageResource(R.drawable.voice_focusedx);
											                    recordAudio(audiotime);
												                isStopRecord = true;	
											                   }
										                  })
										              .setNegativeButton(getString(R.string.activity76),
										                      new DialogInterface.OnClickListener() {
											               		 public void onClick(DialogInterface dialog,int id) {
											                         Intent intent = new Intent();
										                             intent.setType("audio/*");
	                                                         		 intent.setAction(Intent.ACTION_GET_CONTENT);
	                                                         		 startActivityForResult(intent, 17);			                         
										                          	 }
										               		 })
										              .show();
	    		    	    }else if(isStopRecord){
	    		    	    	    recordaudioTask.setImageResource(R.drawable.voicex);
		    	        			stopAudio(audiotime);
		    	        			audioplay.setVisibility(View.VISIBLE);
		    	        			if(iv_answer.isShown()){
		    	        				iv_answer.setImageResource(R.drawable.unanswer);
		    	        			}
		    	        			

									isfirst = false;
	    			                isStopRecord = false;
	    			           
						           if(allSaveQuestionAnswer.getAnswers().size()<questionNO || allSaveQuestionAnswer.getAnswers().size()==questionNO){
						        	   allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),
												    		      myRecAudioFile.getAbsolutePath().toString().substring(myRecAudioFile.getAbsoluteFile().toString().lastIndexOf("/")+1),"","","5"));
	    			            } else {			    	        	
	    	        			ArrayList<SaveQuestionAnswer> saveQuestionAnswers = allSaveQuestionAnswer.getAnswers();
	    			               	
	    			            saveQuestionAnswers.get(questionNO).setAnswer(myRecAudioFile.getAbsolutePath().toString().substring(myRecAudioFile.getAbsoluteFile().toString().lastIndexOf("/")+1));
	    			        
	    			           }	    	    		    
	    		    	    }
	    	        	
	    				}
	    	    	});
	    	        
	    	        audioplay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
		    	        		audiotime.setVisibility(View.GONE);
	                            if(mp != null && !isPlay){
	                            	audioplay.setImageResource(R.drawable.stop);
	                            	//-----将MediaPlayer对象的数据重新赋值(即不是在第二次点击播放时，先停止，在点击仍然从头播放)----
	                            	if (!isfirst) {   
	                                    mp.reset();   
	                                    try {   
	                                    	mp.setDataSource(myRecAudioFile.getAbsolutePath());
	                                    	mp.prepare();
	                                    } catch (Exception e) {   
	                                            e.printStackTrace();   
	                                    }   
	                                    isfirst = true;   
	                                }
	                            	mp.start();	
	                            	isPlay = true;
	                            }else if(isPlay){
	                            	audioplay.setImageResource(R.drawable.play);
	                            	mp.pause();
	                            	isPlay = false;
	                            }
	                         
	                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					                  public void onCompletion(MediaPlayer mp) {
				                      audioplay.setImageResource(R.drawable.play);
					                  isPlay = false;				   		
					  		        }
			                   });
							}
							});
	        }
	        //视频文件上传任务
	        if(((Integer)view.getTag())== 18 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			ImageView videoplay = (ImageView)view.findViewById(R.id.mediaPlay);
	    			videoplay.setVisibility(View.VISIBLE);
					String filePath = "";
					List<MediaTempSave> mtslist = db.findAllByWhere(MediaTempSave.class, "fileName ='"+ allSaveQuestionAnswer.getAnswers().get(position).getAnswer().replace("'", "''") + "'");
	    			if(mtslist != null && mtslist.size()>0){	    				
	    				filePath = mtslist.get(mtslist.size() -1).getFilePath();
					}   			
					out = new File(filePath);	    			
	    		}		    		
	    	}	
	        if(((Integer)view.getTag())== 18){
	        	ImageView videoTask = (ImageView)view.findViewById(R.id.recordVideo);
	        	ImageView videoplay = (ImageView)view.findViewById(R.id.mediaPlay);
	        	
	        	videoTask.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
	        	
							new AlertDialog.Builder(mContext)
			    			.setMessage(getString(R.string.activity77))
			    			.setPositiveButton(getString(R.string.activity78),
				    		   new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int id) {
					            	   if(Tools.getAvailaleSize()>50L){
					            		   Intent intent = new Intent();
					                       intent.setType("video/*");
					                       intent.setAction(Intent.ACTION_GET_CONTENT);
					                       startActivityForResult(intent, 18);
		                	   
					                	   }else{
					                		   Toast.makeText(QuestionActivity.this, getResources()
					    					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
					    					.show();						                		   
					                	   }
								           }
					               })
				              .setNegativeButton(getString(R.string.activity79),
					                  new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface dialog,int id) {
						                         if(Tools.getAvailaleSize()>50L){		
						                        	 if(Build.VERSION.SDK_INT >Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						                        		 try{
						                        			 doTakeVideo();
						                        		 }catch(Exception e){
						                        			 e.printStackTrace();
						                        		 }
						                        		 
						   				    		}else{
						   	    				Intent mIntent = new Intent("android.media.action.VIDEO_CAPTURE");
						   	    				mIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY,1);//控制视频的清晰度,0或1，1是高清
						   	    				mIntent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT, 368000);//控制视频的大小
						   	    				mIntent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT,3000);//控制视频的时长  单位为秒
						   	    				startActivityForResult(mIntent, 19);
						   				    		}
						                           }else{
						                        	   Toast.makeText(QuestionActivity.this, getResources()
							     					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
							     					.show();						                        		   
						                           }
	                            
						                            
						                       }
						               }).show();
			     
					        }
				    	});
	        	
	        	videoplay.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						videoShow(out);						
					}
				});
	    	}
	        if(allSaveQuestionAnswer.getAnswers().size() > position){
	        	settleQuoteRestore(i);
			}
		}
		
		if(tasks != null && tasks.size()>0 &&!tasks.get(0).getTitleMedia().equals("")){									
			ImageView taskPhoto = (ImageView)list.get(0).findViewById(R.id.taskPhoto);
        	taskPhoto.setVisibility(View.VISIBLE);
			//判断图片是否存在。
	    	String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath();									    	
	    	File imageFile = new File(dataPath + SysCons.TITLE_IMAGE_PATH , tasks.get(0).getTitleMedia());									    	
	    	if(imageFile.exists()){//已经存在									    		
	    		mFinalBitmap.display(taskPhoto,dataPath + SysCons.TITLE_IMAGE_PATH +tasks.get(0).getTitleMedia()); 
	    	}else{
	    		//网络加载
	    		mFinalBitmap.display(taskPhoto,webUrl+tasks.get(0).getTitleMedia());
			}
	    }
		
		questionViewPager.setFlipper(true);
		// 设置适配器
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);	
		
		questionViewPager.setCurrentItem(questionNO);
		
		photo_number = 0;
		
		limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());
		
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
                if("0".equals(upStatus)){
                	 if(position>=questionNO && position!=questionNO){
               		     next(position);
               		     photo_number = 0;
                 		 limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());	
               	     }else{
               		    questionViewPager.setCurrentItem(questionNO);
               	     }
                	 if(!endTaskNoAnswer) last = questionNO - 1;
                }else{
             	if(position>=questionNO && position!=questionNO){
               	      if(allSaveQuestionAnswer.getAnswers().size()<(questionNO+1+1)){
                    	 photo_number = 0;
                 		 limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum());			  
                      }else{			
				        if(allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().equals("")){
				    	    photo_number = 0;
				        }else{
			        	    photo_number = allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().split(";").length;
				        }
				           limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum()) - photo_number;
                    }		    
			            next(position);
			            if(!endTaskNoAnswer) last = questionNO - 1;
			           
		           }else{
			          questionNO--;
			          currentNO.setText( String.valueOf(questionNO+1));
			          //不是最后一题时隐藏结束任务按钮
			           if(questionNO!=(tasks.size()-1)){
			        	   endTaskButtonLayout.setVisibility(View.GONE);
		               }
			           if(allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")){
					    	  photo_number = 0;
					       }else{
		        		   photo_number =	allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().split(";").length;
					       }
				         
				       limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum()) - photo_number;
		        	   last = questionNO + 1;
		           }
                }
                if(!endTaskNoAnswer){
                //回显图片
                if(!tasks.get(questionNO).getTitleMedia().equals("")){
					ImageView taskPhoto = (ImageView)list.get(questionNO).findViewById(R.id.taskPhoto);
					taskPhoto.setVisibility(View.VISIBLE);
					String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath();									    	
			    	File imageFile = new File(dataPath + SysCons.TITLE_IMAGE_PATH , tasks.get(questionNO).getTitleMedia());									    	
			    	if(imageFile.exists()){//已经存在									    		
			    		mFinalBitmap.display(taskPhoto,dataPath + SysCons.TITLE_IMAGE_PATH +tasks.get(questionNO).getTitleMedia());
			    		}else{
			    			mFinalBitmap.display(taskPhoto,webUrl+tasks.get(questionNO).getTitleMedia());
			    	}
				}
				
				 //回收上一题的图片
                if(last >0 && last <=tasks.size() && !tasks.get(last).getTitleMedia().equals("")){
				  ImageView taskPhoto = (ImageView)list.get(last).findViewById(R.id.taskPhoto);
				  Drawable d = taskPhoto.getDrawable();
				  taskPhoto.setImageBitmap(null); 
				  if (d != null) {  
		                d.setCallback(null);  
		            }  
			    }
				//处理题目引用
                settleQuote();
				
				//处理逻辑结果
	        	if(questionNO-1>=0){
	        		if(tasks.get(questionNO-1).getEndCondition()!=null && !tasks.get(questionNO-1).getEndCondition().equals("") && !tasks.get(questionNO-1).getEndCondition().equals("0")
	        				&& tasks.get(questionNO-1).getVariables()!=null && !tasks.get(questionNO-1).getVariables().equals("")){
								
								String a=LogicTool.getStringFormat(tasks.get(questionNO-1).getVariables(),
										tasks, allSaveQuestionAnswer,tasks.get(questionNO-1).getEndCondition());
								//--------处理a-----------------

		    				      System.out.println("questionActivity Line1132----a="+a);
		    				      
		    				      isEndCondition=true;
		    	        		  
		    	        		  if(wv == null){
		                  			wv = (WebView)QuestionActivity.this.findViewById(R.id.wv);
		    	        		  }
		    	        		  if (!a.equals("")) {
		    	         			 Log.e("get4Android", "Line997");
		    	        			  wv.loadUrl("javascript:get4Android("+ a +")");
		    	        		  } else {
		    	        			  Log.e("get4Android", "Line1000");
		    	        			 wv.loadUrl("javascript:get4Android(false)");
		    	         		  }
							
		                }else if(tasks.get(questionNO).getVariables()!=null && !tasks.get(questionNO).getVariables().equals("") 
		                		&& tasks.get(questionNO).getLogic()!=null && !tasks.get(questionNO).getLogic().equals("") ){

		                	    String a =LogicTool.getStringFormat(tasks.get(questionNO).getVariables(),
			    				tasks, allSaveQuestionAnswer,tasks.get(questionNO).getLogic());
			    				System.out.println("questionActivity Line1151----a="+a);
			    				if(wv == null){
			                		wv = (WebView)QuestionActivity.this.findViewById(R.id.wv);
			    				}
			    				if (!a.equals("")) {
			    					Log.e("get4Android", "Line1012");
			    					wv.loadUrl("javascript:get4Android("+ a +")");
			    				} else {
			    					Log.e("get4Android", "Line1015");
			    					wv.loadUrl("javascript:get4Android(false)");
			    				}
		                	}
	        		    }
	        	}

			}

		});
	}

    /**
     * Fetches the questionnaire straight from the network without an updateTime and without
     * reading or writing the database cache.
     */
    private void getDataCrush() {
        dialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        asyncHttpClient.get(SysCons.QUESTIONS_TASK, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        dialog.dismiss();
                        question_ret_data = new QuestionRetData();
                        // A null or malformed response makes fromJson return null or throw, and
                        // the getRetStatus chain here has no null checks, unlike the one in
                        // getData.
                        question_ret_data = gson.fromJson(response,
                                QuestionRetData.class);
                        // Only retCode "100" counts as success. Any other code shows the server's
                        // errMsg as a short toast, since duration 0 equals Toast.LENGTH_SHORT.
                        if (question_ret_data.getRetStatus().getRetCode()
                                .equals("100")) {
                            tasks = (ArrayList<Question>) question_ret_data
                                    .getRetData().getTask().getQuestion();
                            id_GloQuestion = question_ret_data.getRetData()
                                    .getTask().getSubTaskId();
                            if (tasks != null) {
                                webUrl = question_ret_data.getRetData()
                                        .getTask().getWebImagePath();

                                // settleData fills the counters before restoreData runs, so
                                // restored answers start from question 1 of the new total.
                                settleData();
                                restoreData();
                            } else {
                                // Same delayed message 0 as in getData when the task carries no
                                // questions.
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
                                    };
                                }.start();
                            }
                        } else {
                            Toast.makeText(mContext,
                                    question_ret_data.getRetStatus().getErrMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }

                        super.onSuccess(response);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dialog.dismiss();

                        Tools.getToast(
                                mContext,
                                QuestionActivity.this.getResources().getString(
                                        R.string.timeout), Toast.LENGTH_SHORT).show();
                        System.out.println("show tomeout Line1258");
                        // Any failure of this request closes the page, because there is no cached
                        // copy on this path.
                        QuestionActivity.this.finish();
                        super.onFailure(error, content);
                    }
                });

    }

    /**
     * Description: 把题目数据写入到本地文件中 @param taskId 文件名 @param jsonStr
     * 题目数据 @return void 返回类型
     */
    private void writeTopicToLocal(final String taskId, final String jsonStr) {
        // File writing runs on its own thread, so the UI callback that calls this method is not
        // blocked by disk I/O.
        new Thread() {
            public void run() {
                // Nothing is written unless external storage is mounted, and the data is dropped
                // silently in that case.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory()
                            .getPath();
                    File resultFile = new File(path + SysCons.TOPIC);
                    // Creates the topic directory and any missing parent directories on first use.
                    if (!resultFile.exists()) {
                        resultFile.mkdirs();
                    }
                    try {
                        // One file per task, named taskId.txt. A later write for the same task
                        // replaces the earlier content.
                        FileOutputStream out = new FileOutputStream(
                                resultFile + File.separator + taskId + ".txt");
                        // getBytes uses the platform default charset. An exception from write
                        // skips close and is only printed.
                        out.write(jsonStr.getBytes());
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    private void getData() {
        String myUpdateTime = "";
        // 先检测是否有本地历史数据，有则加载
        List<QuestionTempSave> questionTempSaveList = db.findAllByWhere(
                QuestionTempSave.class, "taskId="
                        + DatabaseUtils.sqlEscapeString(taskId)
                        + " and mytype='Question'");
        
        if (questionTempSaveList != null && questionTempSaveList.size() > 0) {
            System.out.println("db data");
            // Only the last saved row is used. Rows are assumed to come back in insertion order,
            // which makes it the most recent questionnaire for this task.
            String myData = questionTempSaveList.get(questionTempSaveList
                    .size() - 1).getQuestionData();
            question_ret_data = new QuestionRetData();
            Gson gson1 = new Gson();
            question_ret_data = gson1.fromJson(myData, QuestionRetData.class);

            tasks = (ArrayList<Question>) question_ret_data.getRetData()
                    .getTask().getQuestion();
            id_GloQuestion = question_ret_data.getRetData().getTask()
                    .getSubTaskId();
            updateTime_waicheng = question_ret_data.getRetData().getTask()
                    .getUpdateTime();
            myUpdateTime = question_ret_data.getRetData().getTask()
                    .getUpdateTime();
            status_waicheng = question_ret_data.getRetData().getTask()
                    .getStatus();
            // An update time is recorded in Data_waicheng only when the cached questionnaire has a
            // non-empty one. A new row is saved each time instead of replacing the old one, and
            // readers take the last row.
            if (updateTime_waicheng != null && !"".equals(updateTime_waicheng)) {
                String myTaskId = taskId;
                String myUpdateTime_waicheng = updateTime_waicheng;
                Data_waicheng data_waicheng = new Data_waicheng();
                data_waicheng.setTaskId(myTaskId);
                data_waicheng.setUpdateTimeLast(myUpdateTime_waicheng);
                db.save(data_waicheng);
            }

            // 从本地存储的webPath中取图片路径
            if (tasks != null) {
                webUrl = question_ret_data.getRetData().getTask()
                        .getWebImagePath();
                // Category questions are detected by searching the raw JSON text for "type":"8",
                // not by walking the parsed questions. Spacing in the JSON other than this exact
                // form will not match.
                if (myData.contains("\"type\":\"8\"")) {
                    // 判断是否存有品类题数据
                    List<QuestionsPinleiToDB> questionsPinleiToDBList = db
                            .findAllByWhere(
                                    QuestionsPinleiToDB.class,
                                    "subjectId ="
                                            + DatabaseUtils.sqlEscapeString(taskId));
                    // Category data is fetched when none is stored for this task, or when the task
                    // status is "Y". Each successful fetch saves another row, so several rows can
                    // pile up for one subjectId.
                    if (questionsPinleiToDBList == null
                            || questionsPinleiToDBList.size() <= 0
                            || "Y".equals(status_waicheng)) {
                        
                        // 请求品类题的链接
                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        final String mySubjectId = taskId;
                        final String finalmyData = myData;
                        System.out.println("请求品类题的链接" + SysCons.GET_PINLEIQUESTIONNEW
                                + "?subjectId=" + taskId);
                        asyncHttpClient1.get(SysCons.GET_PINLEIQUESTIONNEW,
                                requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        super.onSuccess(content);
                                        Gson gson1 = new Gson();
                                        questionRetData_pinleiList = gson1
                                                .fromJson(
                                                        content,
                                                       QuestionRetData_PinleiList.class);
                                        if ("100"
                                                .equals(questionRetData_pinleiList
                                                        .getRetStatus()
                                                        .getRetCode())) {
                                            QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                            questionsPinleiToDB
                                                    .setSubjectId(mySubjectId);
                                            questionsPinleiToDB
                                                    .setQuestionData(content);
                                            db.save(questionsPinleiToDB);
                                            
                                            // Questionnaires containing a "type":"9" question are
                                            // handed to the handler with message 4 instead of
                                            // being settled here. The same rule is repeated on
                                            // every branch below.
                                            if (finalmyData
                                                    .contains("\"type\":\"9\"")) {
                                                handler.sendEmptyMessage(4);
                                            } else {
                                                
                                                // Category data from the cache path leads to
                                                // addQuestion, while the network path further down
                                                // leads to loadPicsPres. The two paths do not end
                                                // the same way.
                                                settleData();
                                                addQuestion(false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error,
                                            String content) {
                                        super.onFailure(error, content);
                                        
                                        Tools.getToast(
                                                mContext,
                                                QuestionActivity.this
                                                        .getResources()
                                                        .getString(
                                                                R.string.timeout_pinlei),
                                                Toast.LENGTH_SHORT).show();
                                        System.out.println("show tomeout Line1335");
                                        // The page finishes if category data cannot be loaded,
                                        // even when cached questions exist. This differs from the
                                        // main request, which only finishes when nothing was
                                        // cached.
                                        QuestionActivity.this.finish();

                                    }
                                });

                    } else {
                        
                        // Category data already stored and status not "Y": no request is made, and
                        // the same type 9 check decides the path.
                        if (myData.contains("\"type\":\"9\"")) {
                            handler.sendEmptyMessage(4);
                        } else {
                            settleData();
                            addQuestion(false);
                        }
                    }
                } else {
                    
                    if (myData.contains("\"type\":\"9\"")) {
                        handler.sendEmptyMessage(4);
                    } else {
                        settleData();
                        addQuestion(false);
                    }
                }
            } else {
                // A parsed task with no question list waits 2 seconds on a worker thread and then
                // sends message 0. Sending through the handler keeps the follow-up on the
                // handler's thread and off this worker.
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
            // Set only when cached data was found, even if its question list was null. It
            // suppresses the loading dialog and the close-on-failure behaviour.
            hasGetData = true;
        }
        // The blocking dialog is shown only when there is nothing cached to display while the
        // network request runs.
        if (!hasGetData) {
            dialog.show();
        }
        // The newest saved update time for this task is sent with the request. With no saved row,
        // updateTime_waicheng_last stays at its previous value, null on first use, and is passed
        // as is.
        List<Data_waicheng> waichengList = db.findAllByWhere(
                Data_waicheng.class, "taskId ="
                        + DatabaseUtils.sqlEscapeString(taskId));
        if (waichengList != null && waichengList.size() > 0) {
            updateTime_waicheng_last = waichengList.get(waichengList.size() - 1)
                    .getUpdateTimeLast();
        }

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("range", userInfo.getGPS());
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        params.put("updateTime", updateTime_waicheng_last);
        System.out.println("this is path:" + SysCons.QUESTIONS_TASK + "?uId="
                + userInfo.getuId() + "&taskId=" + taskId + "&subTaskId="
                + subTaskId + "&updateTime=" + updateTime_waicheng_last);
        final String finalMyUpdateTime = myUpdateTime;
        asyncHttpClient.get(SysCons.QUESTIONS_TASK, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        // The update check leans on && binding tighter than ||: the response
                        // counts as new when there is no cached update time, or when the response
                        // text does not contain the cached time anywhere. If the response contains
                        // that time, the cached questionnaire already on screen is kept, and only
                        // the progress dialog is dismissed.
                        if ("".equals(finalMyUpdateTime)
                                || response != null
                                && !"".equals(finalMyUpdateTime)
                                && response.indexOf(finalMyUpdateTime) == -1) {
                            System.out.println("network data");
                            System.out.println("finalMyUpdateTime = "
                                    + finalMyUpdateTime);
                            Gson gson = new Gson();
                            question_ret_data = new QuestionRetData();
                            question_ret_data = gson.fromJson(response,
                                    QuestionRetData.class);
                            // Guards against a null parse result or a missing status before
                            // reading the retCode.
                            if (question_ret_data != null
                                    && question_ret_data.getRetStatus() != null
                                    && "100".equals(question_ret_data
                                            .getRetStatus().getRetCode())) {
                                // 如果更新了，就把数据存到本地
                                writeTopicToLocal(taskId, response);
                                deleteQuestionTempDataByTaskId(taskId);
                                QuestionTempSave questionTempSave = new QuestionTempSave();
                                questionTempSave.setTaskId(taskId);
                                questionTempSave.setUid(userInfo.getuId());
                                questionTempSave.setQuestionData(response);
                                questionTempSave.setMytype("Question");
                                db.save(questionTempSave);

                                // The previous list is emptied before tasks is reassigned below.
                                // Any other holder of that same list object also sees it emptied.
                                if (tasks != null && tasks.size() > 0) {
                                    tasks.clear();
                                }
                                // An empty cached time means nothing was shown from the database,
                                // so this response is rendered now. When a cache existed, the UI
                                // is not rebuilt. The user instead gets a non-cancelable dialog
                                // that closes the page, so the next opening loads the new
                                // questions.
                                if ("".equals(finalMyUpdateTime)) {
                                    tasks = (ArrayList<Question>) question_ret_data
                                            .getRetData().getTask()
                                            .getQuestion();
                                    id_GloQuestion = question_ret_data
                                            .getRetData().getTask()
                                            .getSubTaskId();
                                    updateTime_waicheng = question_ret_data
                                            .getRetData().getTask()
                                            .getUpdateTime();
                                    status_waicheng = question_ret_data
                                            .getRetData().getTask().getStatus();
                                    if (updateTime_waicheng != null
                                            && !"".equals(updateTime_waicheng)) {
                                        String myTaskId = taskId;
                                        String myUpdateTime_waicheng = updateTime_waicheng;
                                        Data_waicheng data_waicheng = new Data_waicheng();
                                        data_waicheng.setTaskId(myTaskId);
                                        data_waicheng
                                                .setUpdateTimeLast(myUpdateTime_waicheng);
                                        db.save(data_waicheng);
                                    }
                                    // 从本地存储的webPath中取图片路径
                                    if (tasks != null) {
                                        webUrl = question_ret_data.getRetData()
                                                .getTask().getWebImagePath();
                                        if (response
                                                .contains("\"type\":\"8\"")) {
                                            // 判断是否存有品类题数据
                                            List<QuestionsPinleiToDB> questionsPinleiToDBList = db
                                                    .findAllByWhere(
                                                            QuestionsPinleiToDB.class,
                                                            "subjectId ="
                                                                    + DatabaseUtils
                                                                            .sqlEscapeString(taskId));
                                            // Same rule as on the cache path: refetch category
                                            // data when none is stored or the status is "Y".
                                            if (questionsPinleiToDBList == null
                                                    || questionsPinleiToDBList
                                                            .size() <= 0
                                                    || "Y".equals(status_waicheng)) {
                                                // 请求品类题的链接
                                                AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                                                asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
                                                RequestParams requestParams = new RequestParams();
                                                requestParams.put("subjectId",
                                                        taskId);
                                                final String mySubjectId = taskId;
                                                // The response is captured in a final local so the
                                                // nested callback can test it for type 9 questions.
                                                final String myarg0 = response;
                                                Log.e("请求品类题的链接",
                                                        SysCons.GET_PINLEIQUESTIONNEW
                                                                + "?subjectId="
                                                                + taskId);
                                                System.out.println("请求品类题的链接"
                                                        + SysCons.GET_PINLEIQUESTIONNEW
                                                        + "?subjectId="
                                                        + taskId);
                                                asyncHttpClient1
                                                        .get(SysCons.GET_PINLEIQUESTIONNEW,
                                                                requestParams,
                                                                new AsyncHttpResponseHandler() {
                                                                    @Override
                                                                    public void onSuccess(
                                                                            String content) {
                                                                        super.onSuccess(content);
                                                                        Gson gson1 = new Gson();
                                                                        questionRetData_pinleiList = gson1
                                                                                .fromJson(
                                                                                        content,
                                                                                       QuestionRetData_PinleiList
                                                                                                .class);
                                                                        if ("100"
                                                                                .equals(questionRetData_pinleiList
                                                                                        .getRetStatus()
                                                                                        .getRetCode())) {
                                                                            Log.e("品类题"
                                                                                    + "content = ",
                                                                                    content
                                                                                            + "");
                                                                            QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                                                            questionsPinleiToDB
                                                                                    .setSubjectId(mySubjectId);
                                                                            questionsPinleiToDB
                                                                                    .setQuestionData(content);
                                                                            db.save(questionsPinleiToDB);
                                                                            if (myarg0
                                                                                    .contains("\"type\":\"9\"")) {
                                                                                handler.sendEmptyMessage(4);
                                                                            } else {
                                                                                settleData();
                                                                                // On the network path a successful category load
                                                                                // ends in loadPicsPres(false) rather than
                                                                                // addQuestion.
                                                                                loadPicsPres(false);
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(
                                                                            Throwable error,
                                                                            String content) {

                                                                        super.onFailure(
                                                                                error,
                                                                                content);
                                                                        Tools.getToast(
                                                                                mContext,
                                                                                QuestionActivity.this
                                                                                        .getResources()
                                                                                        .getString(
                                                                                                R.string.timeout),
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        System.out.println("show tomeout Line1455");
                                                                        QuestionActivity.this
                                                                                .finish();
                                                                    }
                                                                });
                                            } else {
                                                
                                                if (response
                                                        .contains("\"type\":\"9\"")) {
                                                    handler.sendEmptyMessage(4);
                                                } else {
                                                    settleData();
                                                    loadPicsPres(false);
                                                }
                                            }
                                        } else {
                                            
                                            if (response
                                                    .contains("\"type\":\"9\"")) {
                                                handler.sendEmptyMessage(4);
                                            } else {
                                                settleData();
                                                loadPicsPres(false);
                                            }
                                        }
                                    } else {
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
                                } else {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle(
                                                    getResources()
                                                            .getString(
                                                                    R.string.dialogbyme1))
                                            .setMessage(
                                                    getResources()
                                                            .getString(
                                                                    R.string.activity150))
                                            .setPositiveButton(
                                                    getResources()
                                                            .getString(
                                                                    R.string.confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialogInterface,
                                                                int i) {
                                                            // 问卷已更新，关闭页面
                                                            hasUpdateTask = true;
                                                            QuestionActivity.this
                                                                    .finish();
                                                        }
                                                    }).setCancelable(false)
                                            .show();
                                    System.out.println("点问卷更新了");
                                }
                            } else if (question_ret_data != null
                                    && question_ret_data.getRetStatus() != null) {
                                Toast.makeText(
                                        mContext,
                                        question_ret_data.getRetStatus()
                                                .getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // super.onSuccess is reached only when the response was treated as
                            // new. Responses that match the cache skip it.
                            super.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dialog.dismiss();
                        Tools.getToast(
                                mContext,
                                QuestionActivity.this.getResources().getString(
                                        R.string.timeout), Toast.LENGTH_SHORT).show();

                        // A failed refresh closes the page only when no cached questionnaire was
                        // loaded. Otherwise the user keeps working on the local copy after the
                        // timeout toast.
                        if (!hasGetData) {
                            System.out.println("show tomeout Line1421");
                            QuestionActivity.this.finish();

                        }
                        super.onFailure(error, content);
                    }
                });

    }

    /**
     * Resets the position display to question 1 and shows the total count. The end-task button is
     * made visible only when there is exactly one question, because the first question is then
     * also the last. With a null list, only the current number is set.
     */
    private void settleData() {
        currentNO.setText("1");
        if (tasks != null) {
            sumNO.setText(String.valueOf(tasks.size()));
            if (tasks.size() == 1) {
                endTaskButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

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

	private void addQuestion(boolean isBackFill) {
		int size = tasks.size();
		// tasks.size() is already read above this check, so a null list fails there first; an
		// empty list skips this and leaves the limit unchanged.
		if(tasks!=null && tasks.size()>0){
			// The starting upload limit comes from the first question, because the pager opens on
			// it; parseInt throws if getUploadNum is not a plain integer.
			limit_uploadimage_count = Integer.parseInt(tasks.get(0).getUploadNum());
		}
		for (int i = 0; i < size; i++) {
			// Type "8" questions have their positions recorded so page changes can tell them apart
			// and apply the forward-only paging rule to them even when upStatus is not "0".
			if("8".equals(tasks.get(i).getType())){//品类题
				myPinleiFlagList.add(i);
			}

			// The listeners run later, after the loop has moved on, so they capture this copy of
			// the index rather than i.
			final int index = i;
			QuestionInterface questionInterface = QuestionFactory.getQuestionInstance(tasks.get(i), this.mContext);
			View view = questionInterface.getView();
			// The view is added even if null, so list positions keep matching tasks positions and
			// questionNO can index both.
			list.add(view);

			if (view != null) {
				final ImageView taskPhoto = (ImageView)view.findViewById(R.id.taskPhoto);
				// getTag is unboxed here and in the checks below, so every view from the factory
				// must carry an Integer tag or this throws.
				if(((Integer)view.getTag())!=20&&((Integer)view.getTag())!=21){//品类
					if (taskPhoto != null) {
						taskPhoto.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent in = new Intent(mContext,QuestionImageActivity.class);
								in.putExtra("uri", webUrl);
								in.putExtra("name", tasks.get(index).getTitleMedia());
								startActivity(in);
							}
						});
					}
				}
			}
////---------------------------------------品类题逻辑开始-----------------------
			if(((Integer)view.getTag())==20){//品类
				getPinleiData(tasks.get(i).getId(),view,false);
			}
////---------------------------------------品类题逻辑结束-----------------------
////---------------------------------------回填逻辑开始-----------------------
			if(((Integer)view.getTag())==21){//回填
				getPagingData(tasks.get(i).getId(),view,isBackFill);
			}
/////---------------------------------------回填逻辑结束-----------------------
			if (((Integer)view.getTag())==15) {// 选择拍照
				Button takephoto_btn = (Button) view.findViewById(R.id.endTaskTakePhoto);
				String optionvalue = tasks.get(i).getOptionValue();
				// "0" and any value other than "1" give the same camera or gallery choice; only
				// "1" allows the camera alone.
				if (optionvalue.equals("0")) {// 选择是否允许选择图片
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity.this)
							.setMessage(getString(R.string.activity70))
							.setPositiveButton(getString(R.string.activity71),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The camera path through this dialog also needs free
											// memory above 10; the gallery path and the other
											// branches check free space only.
											if (Tools.getAvailaleSize() > 50
													&& getAvailMemory() > 10) {
												// The photo time comes from the saved start times
												// rather than the device clock.
												currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
												takePicture(currentTime);
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();

											}

										}
									})
							.setNegativeButton(
									getString(R.string.activity72),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();
											}
										}
									}).show();
						}
					});
				} else if (optionvalue.equals("1")){// 只能拍照
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Tools.getAvailaleSize() > 50) {
								currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
								takePicture(currentTime);
							} else {
								Toast.makeText(QuestionActivity.this,
										getResources().getString(
												R.string.memory_msg),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}else{
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity.this)
							.setMessage(getString(R.string.activity70))
							.setPositiveButton(getString(R.string.activity71),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Tools.getAvailaleSize() > 50) {
												currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
												takePicture(currentTime);
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();

											}

										}
									})
							.setNegativeButton(
									getString(R.string.activity72),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();
											}
										}
									}).show();
						}
					});
				}

				ImageView upload_photo = (ImageView) view.findViewById(R.id.upload_photo);
				// The count shown in the label is read per question; a non-numeric upload number
				// throws while the pages are being built.
				int imagecount = Integer.parseInt(tasks.get(i).getUploadNum());
				TextView upload_photo_descripe=(TextView)view.findViewById(R.id.textview);
				upload_photo_descripe.setText(getString(R.string.activity69)+imagecount+getString(R.string.activity58));
				upload_photo.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent in=new Intent(QuestionActivity.this,ImagesShow.class);
						if(allSaveQuestionAnswer!=null&&allSaveQuestionAnswer.getAnswers()!=null&&allSaveQuestionAnswer.getAnswers().size()>0){
							// Images are only passed when an answer already exists at the current
							// position; when answers exist but fewer than questionNO + 1, no
							// "image" extra is sent at all.
							if(allSaveQuestionAnswer.getAnswers()!=null&&allSaveQuestionAnswer.getAnswers().size()>questionNO){
								in.putExtra("image", allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
								in.putExtra("image", allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
							}
						}else{
							in.putExtra("image", "");
						}
						startActivityForResult(in,10);
					}
				});
			}

			if (((Integer)view.getTag())==16) {// 扫码
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// API 14 and above use the standard scanner screen; older devices fall
						// back to the second one. Both return with request code 16.
						if (Build.VERSION.SDK_INT >= 14) {
							Intent in = new Intent(mContext, CaptureActivity.class);
							startActivityForResult(in, 16);
						} else {
							Intent in = new Intent(mContext, CaptureActivity2.class);
							startActivityForResult(in, 16);
						}
					}
				});

			}
			if (((Integer)view.getTag())==17) {// 录音功能
				final ImageView recordaudioTask = (ImageView) view.findViewById(R.id.recordAudio);
				final TextView audiotime = (TextView) view.findViewById(R.id.audiotime);
				final ImageView audioplay = (ImageView) view.findViewById(R.id.audioPlay);
				final ImageView iv_answer=(ImageView) view.findViewById(R.id.iv_answer);
				// Every recording question replaces mp, so all recording pages share the player
				// made for the last one.
				mp = new MediaPlayer();
				recordaudioTask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!isStopRecord) {
							new AlertDialog.Builder(QuestionActivity.this)
							.setMessage(getString(R.string.activity74))
							.setPositiveButton(getString(R.string.activity75),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											audioplay.setVisibility(View.GONE);
											audioplay.setImageResource(R.drawable.play);
											mp.pause();
											isPlay = false;
											audiotime.setText(format(hour)+":"+  format(minute)+":"+  format(second));
											audiotime.setVisibility(View.VISIBLE);
											// While recording, paging and both arrows are locked
											// so questionNO cannot change before the answer is
											// stored.
											questionViewPager.setFlipper(false);
											questionLeft.setEnabled(false);
											questionRight.setEnabled(false);
											recordaudioTask.setImageResource(R.drawable.voice_focusedx);
											recordAudio(audiotime);
											isStopRecord = true;
										}
									})
							.setNegativeButton(
									getString(R.string.activity76),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											intent.setType("audio/*");
											intent.setAction(Intent.ACTION_GET_CONTENT);
											startActivityForResult(intent, 17);
										}
									}).show();

						} else if (isStopRecord) {
							recordaudioTask.setImageResource(R.drawable.voicex);
							stopAudio(audiotime);
							audioplay.setVisibility(View.VISIBLE);
							if(iv_answer.isShown()){
								iv_answer.setImageResource(R.drawable.unanswer);
							}
							isfirst = false;
							isStopRecord=false;
							// Only the file name is kept as the answer; the full path goes into
							// MediaTempSave.
							String myFlieName=myRecAudioFile.getAbsolutePath().substring(myRecAudioFile.getAbsolutePath().lastIndexOf("/")+1);

							// This is the same as size > questionNO: an existing answer at this
							// position is updated in place, otherwise a new one is appended and
							// the file is recorded in the database.
							if(allSaveQuestionAnswer.getAnswers().size()>=questionNO&&allSaveQuestionAnswer.getAnswers().size()!=questionNO){
								allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(myFlieName);;
							}else{
								MediaTempSave mediaTempSave=new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(myRecAudioFile.getAbsolutePath());
								mediaTempSave.setFileName(myFlieName);
								db.save(mediaTempSave);
								allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "", "5"));
							}
						}

					}
				});
				audioplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						audiotime.setVisibility(View.GONE);
						if (!(isPlay) && mp != null) {// 开始播放录音
							audioplay.setImageResource(R.drawable.stop);
							// isfirst makes the player load the file only once per recording;
							// stopping a recording clears it, so the next play loads the new file.
							if (!(isfirst)) {
								mp.reset();
								try {
									mp.setDataSource(myRecAudioFile.getAbsolutePath());
									mp.prepare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								isfirst = true;
							}
							mp.start();
							isPlay = true;
						} else if (isPlay) {// 停止播放录音
							audioplay.setImageResource(R.drawable.play);
							mp.pause();
							isPlay = false;
						}

						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								audioplay.setImageResource(R.drawable.play);
								isPlay = false;
							}
						});
					}
				});
			}
			if (((Integer)view.getTag())==18) {
				final ImageView videoTask = (ImageView) view.findViewById(R.id.recordVideo);
				final ImageView videoplay = (ImageView) view.findViewById(R.id.mediaPlay);
				videoTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new AlertDialog.Builder(mContext)
								.setMessage(getString(R.string.activity77))
								.setPositiveButton(
										getString(R.string.activity78),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (Tools.getAvailaleSize() > 50) {
													Intent intent = new Intent();
													intent.setType("video/*");
													intent.setAction(Intent.ACTION_GET_CONTENT);
													startActivityForResult(
															intent, 18);
												} else {
													Toast.makeText(
															QuestionActivity.this,
															getResources()
																	.getString(
																			R.string.memory_msg),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										})
								.setNegativeButton(
										getString(R.string.activity79),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (Tools.getAvailaleSize() > 50) {
													// Above API 14 the app's own recorder is used;
													// otherwise the system capture screen is used, with
													// quality 1, a size limit of 368000 and a 30 second
													// limit, returning with code 19.
													if (Build.VERSION.SDK_INT > 14) {
														try {
															doTakeVideo();
														} catch (Exception e) {
															e.printStackTrace();
														}
													} else {
														Intent mIntent = new Intent(
																"android.media.action.VIDEO_CAPTURE");
														mIntent.putExtra("android.intent.extra.videoQuality", 1);
														mIntent.putExtra("android.intent.extra.sizeLimit", 368000);
														mIntent.putExtra("android.intent.extra.durationLimit", 30);
														startActivityForResult(
																mIntent, 19);
													}
												} else {
													Toast.makeText(
															QuestionActivity.this,
															getResources()
																	.getString(
																			R.string.memory_msg),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}).show();
					}
				});
				videoplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						videoShowPath(outPath);
					}
				});
			}
		}
		// The title image for the first page is set here because onPageSelected does not run for
		// the first page; a local copy under TITLE_IMAGE_PATH is used before webUrl.
		if(tasks!=null&&tasks.size()>0&&!tasks.get(0).getTitleMedia().equals("")){
			final ImageView taskPhoto = (ImageView)list.get(0).findViewById(R.id.taskPhoto);
			taskPhoto.setVisibility(View.VISIBLE);
			String path=Environment.getExternalStorageDirectory().getAbsolutePath();
			File file=new File(path+ SysCons.TITLE_IMAGE_PATH, tasks.get(0).getTitleMedia());
			if(file.exists()){
				mFinalBitmap.display(taskPhoto, path+ SysCons.TITLE_IMAGE_PATH+tasks.get(0).getTitleMedia());
			}else{
				mFinalBitmap.display(taskPhoto,webUrl+tasks.get(0).getTitleMedia());
			}
		}
		questionViewPager.setFlipper(true);
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);
		// Listeners are attached after setCurrentItem, so restoring questionNO here does not
		// trigger the paging logic.
		questionViewPager.setCurrentItem(questionNO);
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// With upStatus "0", paging only goes forward: a move back snaps to questionNO.
				// The upload limit is then read for the new question without subtracting existing
				// photos.
				if("0".equals(upStatus)){
					// This is the same as arg0 > questionNO.
					if(arg0>=questionNO&&arg0!=questionNO){
						Log.e("questionActivity--upStatus是0----", "往右");
						next(arg0);
						photo_number=0;
						limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());
					}else{
						Log.e("questionActivity--upStatus是0----", "往左");
						questionViewPager.setCurrentItem(questionNO);
					}
					if(!endTaskNoAnswer){
						last = questionNO - 1;
						if(last<0){
							last=0;
						}
					}
				}else{
					Log.e("arg0进来了", String.valueOf(arg0));
					if(arg0List!=null && arg0List.size()>0){
						// myPinleiFlag is an int compared with the String "0", so this test is
						// always true: any page lower than the last one seen clears isNext.
						// Nothing here sets it back to true.
						if(arg0List.get(arg0List.size()-1)>arg0 && !"0".equals(myPinleiFlag)){
							Log.e("此时arg0----------------", ""+String.valueOf(arg0));
							isNext=false;
						}
					}
					// Type "8" pages use the forward-only rule while isNext holds; after any
					// backward move they fall through to the free paging below.
					if(myPinleiFlagList!=null && myPinleiFlagList.size()>0 && myPinleiFlagList.contains(arg0) && isNext){//品类题
						if(arg0>=questionNO&&arg0!=questionNO){
							Log.e("questionActivity--upStatus是0----进品类题", "往右");
							next(arg0);
							photo_number=0;
							limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());
						}else{
							Log.e("questionActivity--upStatus是0----进品类题", "往左");
							questionViewPager.setCurrentItem(questionNO);
						}
						if(!endTaskNoAnswer){
							last = questionNO - 1;
							if(last<0){
								last=0;
							}
						}
					}else{
						if(arg0>=questionNO&&arg0!=questionNO){
							Log.e("questionActivity--upStatus不是0----", "往右");
							isLeft = false;
							// The limit for the next question is its upload number minus photos
							// already saved for it, counted by splitting the image string on ";".
							// For example, an upload number of 5 and "a.jpg;b.jpg" gives 5 - 2 =
							// 3. With no saved answer at questionNO + 1 the count is 0.
							if(allSaveQuestionAnswer.getAnswers().size()<questionNO+1+1){
								photo_number=0;
								limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum()) - photo_number;
							}else{
								if(allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().equals("")){
									photo_number=0;
								}else{
									String[] photoNumbers = allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().split(";");
									photo_number = photoNumbers.length;
								}
								limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum()) - photo_number;
							}
							next(arg0);
							if(!endTaskNoAnswer){
								last = questionNO - 1;
								if(last<0){
									last=0;
								}
							}
						}else{
							Log.e("questionActivity--upStatus不是0----", "往左");
							isLeft = true;
							// Going back steps questionNO down by one no matter how far the pager
							// moved, and last points to the page just left so its image can be
							// released below.
							questionNO--;
							currentNO.setText(String.valueOf(questionNO+1));
							// The end-task buttons only show on the final question.
							if(questionNO!=tasks.size()-1){
								endTaskButtonLayout.setVisibility(View.GONE);
							}
							if(allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")){
								photo_number=0;
							}else{
								String[] photoNumbers = allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().split(";");
								photo_number = photoNumbers.length;
							}
							limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum()) - photo_number;
							last = questionNO + 1;
							resetTasks();
							previous(arg0);
						}
					}
				}

				// Title images and logic are skipped when endTaskNoAnswer is set and the move was
				// forward.
				if(endTaskNoAnswer && !isLeft){
				}else{
					if(!tasks.get(questionNO).getTitleMedia().equals("")){
						ImageView taskPhoto=(ImageView) list.get(questionNO).findViewById(R.id.taskPhoto);
						taskPhoto.setVisibility(View.VISIBLE);
						String path=Environment.getExternalStorageDirectory().getAbsolutePath();
						File file=new File(path+ SysCons.TITLE_IMAGE_PATH, tasks.get(questionNO).getTitleMedia());
						if(file.exists()){
							mFinalBitmap.display(taskPhoto, path+SysCons.TITLE_IMAGE_PATH+tasks.get(questionNO).getTitleMedia());
						}else{
							mFinalBitmap.display(taskPhoto,webUrl+tasks.get(questionNO).getTitleMedia());
						}
					}
					// last equal to tasks.size() still passes this check and would index past the
					// end.
					if(last>tasks.size()){
					}else{
						if(!tasks.get(last).getTitleMedia().equals("")){
							ImageView taskPhoto=(ImageView) list.get(last).findViewById(R.id.taskPhoto);
							// The image on the page just left is cleared and its drawable callback
							// removed, so only the current page holds a title bitmap.
							Drawable drawable = taskPhoto.getDrawable();
							taskPhoto.setImageBitmap(null);
							if (drawable != null) {
								drawable.setCallback(null);
							}
						}
					}
					settleQuote();
					// End conditions belong to the question just left, that is, the one before
					// questionNO. A non-empty value other than "0" that also has variables is
					// evaluated and passed to the page script, which sets isEndCondition.
					if(questionNO-1>=0 && tasks.get(questionNO-1).getEndCondition()!=null && !tasks.get(questionNO-1).getEndCondition().equals("") && !tasks.get(questionNO-1).getEndCondition().equals("0") && tasks.get(questionNO-1).getVariables()!=null && !tasks.get(questionNO-1).getVariables().equals("")){

						String a=LogicTool.getStringFormat(tasks.get(questionNO-1).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO-1).getEndCondition());
						System.out.println("questionActivity Line2489----a=" + a);
						isEndCondition = true;
						// An empty result tells the script false when going forward, or sends
						// 'left' when going back.
						if(!a.equals("")){
							Log.e("get4Android", "Line1969");
							wv.loadUrl("javascript:get4Android(" + a + ")");
						}else{
							if(isLeft){
								Log.e("sendLeftAndroid", "Line1982左跳");
								wv.loadUrl("javascript:sendLeftAndroid('left')");
							}else{
								Log.e("get4Android", "Line1985");
								wv.loadUrl("javascript:get4Android(false)");
							}
						}
					}else if(questionNO-1>=0 && tasks.get(questionNO).getVariables()!=null && !tasks.get(questionNO).getVariables().equals("") && tasks.get(questionNO).getLogic()!=null && !tasks.get(questionNO).getLogic().equals("")){
						String a=LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO).getLogic());
						System.out.println("questionActivity Line2513----a=" + a);
						if(!a.equals("")){
							Log.e("get4Android", "Line1991");
							if(isLeft){
								if(!isEqual(a)){
									Log.e("get4Android", "Line1989左跳");
									wv.loadUrl("javascript:sendLeftAndroid('left')");
								}else{
									Log.e("get4Android", "Line1992右跳");
									wv.loadUrl("javascript:get4Android(" + a + ")");
								}
							}else{
								Log.e("get4Android", "Line1992右跳");
								wv.loadUrl("javascript:get4Android(" + a + ")");
							}
						}else{
							if(isLeft){
								Log.e("sendLeftAndroid", "Line2003左跳");
								wv.loadUrl("javascript:sendLeftAndroid('left')");
							}else{
								Log.e("get4Android", "Line2006");
								wv.loadUrl("javascript:get4Android(false)");
							}
						}
					}
				}
				// Every selected page is recorded so the next call can tell whether the pager
				// moved back.
				arg0List.add(arg0);
				Log.e("------------------此时的isNext",""+String.valueOf(isNext));
			}
		});
	}

	/**
	 * Returns true for a fixed set of literal conditions; otherwise, if the text has "==", it
	 * compares the text before and after the first "==" as exact strings, so "a==a" is true but "a
	 * == a" compares "a " with " a" and is false.
	 */
	private Boolean isEqual(String str){
		Boolean result = false;

		if (str.contains("true")
				||str.contains("0==0&&0==0")
				||str.contains("1==1&&1==1")
				||str.contains("0==0&&(0==0||0==1)")
				||str.contains("1==1&&(0==0||0==1)")
				||str.contains("1==1&&(0==0||0==1)")
				||str.contains("1!=0")
				||str.contains("1 == 1")
				||str.contains("0 == 0")
				) {
			result = true;
		}else {
			if (str.contains("==")) {
				String temp [] = str.split("==");
				String left = temp[0];
				String right = temp[1];

				if (left.equals(right)) {
					result = true;
				}else{
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Returns true only when no box in the layout is checked; non-CheckBox children are expected
	 * to hold a checkBoxPlus view.
	 */
	private Boolean noneChecked(LinearLayout layout){
		Boolean result = true;

		for(int i = 0;i<layout.getChildCount();i++){
			View view = layout.getChildAt(i);
			if (view instanceof CheckBox) {
				CheckBox checkBoxView = (CheckBox)view;
				if (checkBoxView.isChecked()) {
					return false;
				}
			}else{
				CheckBox checkBoxPlus = (CheckBox)view.findViewById(R.id.checkBoxPlus);
				if (checkBoxPlus.isChecked()) {
					return false;
				}
			}
		}
		return result;
	}
	
	//处理答案中的引用
	private void settleQuote() {
		final int questionNO = this.questionNO;
		String status = tasks.get(questionNO).getStatus();

		if (!status.equals("")) {
			if (status.equals("1")) {
				String answer = getAswerForTitle(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				TextView taskTitle = (TextView) list.get(questionNO).findViewById(R.id.taskTitle);
				taskTitle.setText(tasks.get(questionNO).getTitle().replace(tasks.get(questionNO).getVal().getF(), answer));
			}else if(status.equals("2")){
				getSelectInfo(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());

				if (tasks.get(questionNO).getType().equals("1")) {
					RadioGroup fiveTaskRadioGroup=(RadioGroup) list.get(questionNO).findViewById(R.id.fiveTaskRadioGroup);
					fiveTaskRadioGroup.removeAllViews();

					//每次跳转都要隐藏掉其他框依然文本内容
					EditText otherAnswer = (EditText) list.get(questionNO).findViewById(R.id.otherAnswer);
					otherAnswer.setVisibility(View.GONE);

					for (int i = 0;i<selectIndex.size();i++) {
						RadioButton radiobutton =(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radiobutton, null);
						radiobutton.setText(selectAnswer.get(i));
						radiobutton.setId(selectIndex.get(i));
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							// Random placement inserts each option at an index in [0, i], which is
							// always within the current child count; with i = 0 the position is 0,
							// so the first option is added safely.
							int position = (int) (Math.random() * (i + 1));
							fiveTaskRadioGroup.addView(radiobutton,position);
						}else{
							fiveTaskRadioGroup.addView(radiobutton,i);
						}
					}
				}else if (tasks.get(questionNO).getType().equals("2")) {
					final LinearLayout layout = (LinearLayout) list.get(questionNO).findViewById(R.id.sevenTaskContent);
					final ImageView iv_answer = (ImageView) list.get(questionNO).findViewById(R.id.iv_answer);
					layout.removeAllViews();
					for (int i = 0;i<selectAnswer.size();i++) {

						CheckBox checkBox = (CheckBox)LayoutInflater.from(mContext).inflate(R.layout.checkbox, null);
						checkBox.setText(selectAnswer.get(i));
						checkBox.setId(selectIndex.get(i));
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean checked) {
								if (checked) {
									iv_answer.setImageResource(R.drawable.unanswer);
								}else{
									if (noneChecked(layout)) {
										iv_answer.setImageResource(R.drawable.answer);
									}else{
										iv_answer.setImageResource(R.drawable.unanswer);
									}
								}
							}
						});
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							int position = (int) (Math.random() * (i + 1));
							layout.addView(checkBox,position);
						}else{
							layout.addView(checkBox,i);
						}
						// The size check guards questions beyond the saved answers; the restore
						// variant below has no such check and needs an entry at questionNO.
						if(allSaveQuestionAnswer.getAnswers().size()>questionNO && allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().contains((selectIndex.get(i)).toString())){
							checkBox.setChecked(true);
						}
					}
				}
				// selectIndex and selectAnswer are shared fields filled by getSelectInfo; they
				// must be cleared after each use or the next quoted question shows stale options.
				selectAnswer.clear();
				selectIndex.clear();
			}
		}
	}
	
	//引用中  还原(前翻页)
	private void settleQuoteRestore(int questionNO) {
		String status = tasks.get(questionNO).getStatus();

		if (!status.equals("")) {
			if (status.equals("1")) {
				//更新当前题
				String answer = getAswerForTitle(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				TextView taskTitle = (TextView) list.get(questionNO).findViewById(R.id.taskTitle);
				taskTitle.setText(tasks.get(questionNO).getTitle().replace(tasks.get(questionNO).getVal().getF(), answer));
			}else if(status.equals("2")){
				getSelectInfo(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				if (tasks.get(questionNO).getType().equals("1")) {

					RadioGroup fiveTaskRadioGroup=(RadioGroup) list.get(questionNO).findViewById(R.id.fiveTaskRadioGroup);
					fiveTaskRadioGroup.removeAllViews();

					//每次跳转都要隐藏掉其他框依然文本内容
					EditText otherAnswer = (EditText) list.get(questionNO).findViewById(R.id.otherAnswer);
					otherAnswer.setVisibility(View.GONE);

					for (int i = 0;i<selectIndex.size();i++) {
						RadioButton radiobutton =(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radiobutton, null);
						radiobutton.setText(selectAnswer.get(i));
						radiobutton.setId(selectIndex.get(i));
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							int position = (int) (Math.random() * (i + 1));
							fiveTaskRadioGroup.addView(radiobutton,position);
						}else{
							fiveTaskRadioGroup.addView(radiobutton,i);
						}
						if(allSaveQuestionAnswer.getAnswers().size()>questionNO && allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().contains((selectIndex.get(i)).toString())){
							radiobutton.setChecked(true);
						}
					}
				}else if (tasks.get(questionNO).getType().equals("2")) {
					final LinearLayout layout = (LinearLayout) list.get(questionNO).findViewById(R.id.sevenTaskContent);
					final ImageView iv_answer = (ImageView) list.get(questionNO).findViewById(R.id.iv_answer);
					layout.removeAllViews();
					for (int i = 0;i<selectAnswer.size();i++) {

						CheckBox checkBox = (CheckBox)LayoutInflater.from(mContext).inflate(R.layout.checkbox, null);
						checkBox.setText(selectAnswer.get(i));
						checkBox.setId(selectIndex.get(i));
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean checked) {
								if (checked) {
									iv_answer.setImageResource(R.drawable.unanswer);
								}else{
									if (noneChecked(layout)) {
										iv_answer.setImageResource(R.drawable.answer);
									}else{
										iv_answer.setImageResource(R.drawable.unanswer);
									}
								}
							}
						});
						if(allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().contains((selectIndex.get(i)).toString())){
							checkBox.setChecked(true);
						}
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							int position = (int) (Math.random() * (i + 1));
							layout.addView(checkBox,position);
						}else{
							layout.addView(checkBox,i);
						}
					}
				}
				selectAnswer.clear();
				selectIndex.clear();
			}
		}

	}

	//获取跳题标签的索引
	private int getTaskByTag(String tag){
		int result = -1;
		int size =tasks.size();
		for (int i = 0;i<size;i++) {
			if (tasks.get(i).getQuestionNum().equals(tag)) {
				result = i;
				break;
			}
		}
		return result;
	}

	private String getAswerForTitle(String tag,int index[]){

		String result = "";
		
		//引用的题目索引值
		int num = getTaskByTag(tag);
		SaveQuestionAnswer saveQuestionAnswer = allSaveQuestionAnswer.getAnswers().get(num);
		Question question = tasks.get(num);
		
		//选中的答案索引
		ArrayList<Integer> ind = new ArrayList<Integer>();
		// The saved answer is a comma list of option indexes; only those also listed in index are
		// kept. Empty pieces are skipped so an empty answer yields an empty result rather than a
		// parse error.
		String in[] = saveQuestionAnswer.getAnswer().split(",");
		for (int i = 0;i<in.length;i++) {
			for (int j = 0;j<index.length;j++) {
				if (!in[i].equals("") && Integer.parseInt(in[i]) == index[j]) {
					ind.add(Integer.parseInt(in[i]));
				}
			}
		}
		// When the quoted question itself quotes another question, the option texts come from that
		// second question, because the shown options were copied from it.
		if (question.getStatus().equals("2")) {
			int numAgain = getTaskByTag(question.getVal().getQ());
			Question questionAgain = tasks.get(numAgain);
			SaveQuestionAnswer saveQuestionAnswerAgain = allSaveQuestionAnswer.getAnswers().get(numAgain);
			result = getA(ind, questionAgain.getOptionValue(),saveQuestionAnswerAgain);
		}else{
			result = getA(ind, question.getOptionValue(),saveQuestionAnswer);
		}
		
		return result;
	}

	private String getA(ArrayList<Integer> index,String answer,SaveQuestionAnswer saveQuestionAnswer){
		StringBuffer sb = new StringBuffer();
		String an[] = answer.split("`");
		for (int i = 0;i<index.size();i++) {
			if (i != index.size()-1) {
				// An index equal to the option count stands for the free-text "other" choice, e.g.
				// with options "A`B`C" index 3 takes getOtherAnswer(); indexes 0 to 2 take the
				// option text.
				if (index.get(i) == an.length) {
					sb.append(saveQuestionAnswer.getOtherAnswer()+",");
				}else{
					sb.append(an[index.get(i)]+",");
				}
			}else{
				if (index.get(i) == an.length) {
					sb.append(saveQuestionAnswer.getOtherAnswer());
				}else{
					sb.append(an[index.get(i)]);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * @param tag q值就是标签的引用
	 * @param index 对应选中的答案
	 */
	private void getSelectInfo(String tag,int index[]){
		
		System.out.println("获取选项引用题的索引================================");

		int num = getTaskByTag(tag);
		SaveQuestionAnswer saveQuestionAnswer = allSaveQuestionAnswer.getAnswers().get(num);
		Question question = tasks.get(num);
		
		//选中的答案索引
		String in[] = saveQuestionAnswer.getAnswer().split(",");
		for (int i = 0;i<in.length;i++) {
			for (int j = 0;j<index.length;j++) {
				if (!in[i].equals("") && Integer.parseInt(in[i]) == index[j]) {
					selectIndex.add(Integer.parseInt(in[i]));
				}
			}
		}
		for (int j = 0;j<index.length;j++) {
			// The "other" choice is added only when its text is not empty and it is one of the
			// quoted indexes.
			if (!saveQuestionAnswer.getOtherAnswer().equals("") && question.getOptionValue().split("`").length == index[j]) {
				selectIndex.add(question.getOptionValue().split("`").length);
			}
		}
		if (question.getStatus().equals("2")) {

			int numAgain = getTaskByTag(question.getVal().getQ());
			Question questionAgain = tasks.get(numAgain);
			SaveQuestionAnswer saveQuestionAnswerAgain = allSaveQuestionAnswer.getAnswers().get(numAgain);

			for (int i = 0;i<selectIndex.size();i++) {
				if (selectIndex.get(i) == questionAgain.getOptionValue().split("`").length) {
					selectAnswer.add(saveQuestionAnswerAgain.getOtherAnswer());
				}else{
					selectAnswer.add(questionAgain.getOptionValue().split("`")[selectIndex.get(i)]);
				}
			}
		}else{
			for (int i = 0;i<selectIndex.size();i++) {
				if(selectIndex.get(i) == question.getOptionValue().split("`").length){
					selectAnswer.add(saveQuestionAnswer.getOtherAnswer());
				}else{
					selectAnswer.add(question.getOptionValue().split("`")[selectIndex.get(i)]);
				}
			}
		}
	}


	//录音
	private void recordAudio(final TextView timer){
		try {
			hour = minute = second = 0;
			bool = true;

			if(mr == null){
				mr = new MediaRecorder();//创建mediaRecorder对象
			}

			// 设置录音的声音来源
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);

			// 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

			// 设置声音编码的格式
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			String file_name = "recording_"+get_timestamp()+".amr";

			// Recording starts only when external storage is mounted; otherwise nothing is
			// prepared or started.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){


				File dir = new File(SysCons.ARECORD_DIR);
				myRecAudioFile = new File(SysCons.ARECORD_DIR,file_name);

				if(!dir.exists()){
					dir.mkdirs();
				}
				if(!myRecAudioFile.exists()){
					myRecAudioFile.createNewFile();
				}

				mr.setOutputFile(myRecAudioFile.getAbsolutePath());

				// 准备、开始
				mr.prepare();
				Handler audioHandler = new Handler();
				audioHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(bool){
							// The timer reposts itself every second while bool stays true;
							// stopAudio clears bool so the loop ends on its next tick.
							handler.postDelayed(this, 1000);

							second++;
							// Carries seconds into minutes and minutes into hours, e.g. 59 seconds
							// plus one tick gives 00:01:00.
							if(second >= 60){
								++minute;
								second = second % 60;
							}
							if(minute >= 60){
								++hour;
								minute = minute % 60;
							}
							timer.setText(format(hour)+":"+format(minute)+":"+format(second));
						}
					}
				}, 1000);

				mr.start();
			}
		}catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void stopAudio(final TextView timer){
		bool = false;
		// Releasing and nulling the recorder lets the next recordAudio create a new one, and
		// paging is enabled again only after recording stops.
		if (mr != null) {
			// 停止
			mr.stop();
			timer.setText(format(hour)+":"+format(minute)+":"+format(second));
			mr.release();

			mr = null;
			questionViewPager.setFlipper(true);
			questionLeft.setEnabled(true);
			questionRight.setEnabled(true);
		}
	}

	public void doTakeVideo() {
		try {

			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断是否有内存卡
			{

				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//录像清晰度，范围为0到1，0为最低，1为最高
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);//最大文件大小
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);   //限制时长。

				startActivityForResult(intent, 20);

			}else{

				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//录像清晰度，范围为0到1，0为最低，1为最高
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);//最大文件大小
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);   //限制时长。

				startActivityForResult(intent, 20);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}



	private String get_timestamp(){
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		return date.format(new Date());
	}


	/**
	 * Pads single digits to two characters for the timer, e.g. 5 becomes "05"; values of 100 or
	 * more keep all digits.
	 */
	public String format(int i) {
		String s = i + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	public void back(View view){//back
		exit();
	}

	/**
	 * Returns null when the file is missing or cannot be read as an answer object.
	 */
	private AllSaveQuestionAnswer unSerialize(String path,String fileName) {

		AllSaveQuestionAnswer asq = null;
		//sdcard路径 
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path +"/"+ fileName);

		if(file.exists()){

			FileInputStream fs;
			try{
				fs = new FileInputStream(file);
				ObjectInputStream in = answerStream(fs);
				asq = (AllSaveQuestionAnswer)in.readObject();
				in.close();
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch (StreamCorruptedException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return asq;
	}

	/**
	 * The stream refuses any class outside java.lang, java.util and the package of
	 * AllSaveQuestionAnswer before it is resolved, so an answer file naming another serializable
	 * type fails with InvalidClassException instead of building that object.
	 */
	static ObjectInputStream answerStream(FileInputStream fs) throws IOException {
		return new ObjectInputStream(fs) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isAnswerStreamClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "unexpected class in answer file");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Array names are unwrapped first: "[I" (only brackets plus one letter) is a primitive array
	 * and passes; "[Ljava.util.ArrayList;" is reduced to "java.util.ArrayList" and checked like a
	 * plain name; any other bracketed form is refused.
	 */
	private static boolean isAnswerStreamClass(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (name.length() == i + 1) {
				return true;
			}
			if (name.charAt(i) != 'L' || !name.endsWith(";")) {
				return false;
			}
			name = name.substring(i + 1, name.length() - 1);
		}
		String entityClass = AllSaveQuestionAnswer.class.getName();
		// The package prefix keeps its trailing dot, so a package that merely starts with the same
		// letters does not match.
		String entityPackage = entityClass.substring(0, entityClass.lastIndexOf('.') + 1);
		return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith(entityPackage);
	}

	//获取图片资源
	private ArrayList<String> getLoadPic(ArrayList<Question> questions){
		
		ArrayList<String> urls = new ArrayList<String>();
		
		for(Question question : questions){
			if (question.getTitleMedia()!=null && !question.getTitleMedia().equals("")) {
				urls.add(question.getTitleMedia());
			}
		}
		
		return urls;
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit(){

		new AlertDialog.Builder(mContext)
		.setTitle(getResources().getString(R.string.dialogbyme1))
		.setMessage(getResources().getString(R.string.activity81))
		.setPositiveButton(getResources().getString(R.string.activity82),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface,int which) {
				//跳转到下一题
				dialog.dismiss();
				mustAnswer = false;
				next(questionNO+1);
				// restoreData resumes one page before the number kept; an answered last page does not step on
				allSaveQuestionAnswer.setQuestionNO(questionNO == tasks.size() - 1 ? tasks.size() : questionNO);
				tempSave();
				finish();
			}
		})
		.setNeutralButton(getResources().getString(R.string.activity83), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// 删除答案 删除暂存 不做保存操作
				delCrushAnswer();
				delTempSave();
				deletePinleiAnswers();
				finish();
				dialog.dismiss();
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface,
					int which) {
				dialog.dismiss();
			}
		}).setCancelable(false).show();

	}

	private void settleAnimation() {

		// Shows the number of the next question, since questionNO is zero-based.
		currentNO.setText(String.valueOf(questionNO+2));
	}

	/**
	 * All text fields start as empty strings so later equals("") checks on them work.
	 */
	private SaveQuestionAnswer saveAnswer(String qId){

		SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
		saveQuestionAnswer.setqId(qId);
		saveQuestionAnswer.setImage("");
		saveQuestionAnswer.setOtherAnswer("");
		saveQuestionAnswer.setAnswer("");
		saveQuestionAnswer.setType("");
		saveQuestionAnswer.setImgGps("");
		saveQuestionAnswer.setImgTime("");

		return saveQuestionAnswer;
	}

	private SaveQuestionAnswer saveAnswer(String qId,String answer){

		SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
		saveQuestionAnswer.setqId(qId);
		saveQuestionAnswer.setImage("");
		saveQuestionAnswer.setOtherAnswer("");
		saveQuestionAnswer.setAnswer(answer);
		saveQuestionAnswer.setType("");
		saveQuestionAnswer.setImgGps("");
		saveQuestionAnswer.setImgTime("");

		return saveQuestionAnswer;
	}

	private SaveQuestionAnswer saveImageAnswer(String qId,String answer,String image,String type){
		SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
		saveQuestionAnswer.setqId(qId);
		saveQuestionAnswer.setAnswer(answer);
		saveQuestionAnswer.setImage(image);
		saveQuestionAnswer.setOtherAnswer("");
		saveQuestionAnswer.setType(type);
		saveQuestionAnswer.setImgGps("");
		saveQuestionAnswer.setImgTime("");

		return saveQuestionAnswer;
	}

	// 生成一条问卷答案
	private SaveQuestionAnswer saveAnswer(String qId, String answer,
			String image, String otherAnswer) {
		SaveQuestionAnswer savedQuestionAnswer = new SaveQuestionAnswer();
		savedQuestionAnswer.setqId(qId);
		savedQuestionAnswer.setAnswer(answer);
		savedQuestionAnswer.setImage(image);
		savedQuestionAnswer.setOtherAnswer(otherAnswer);
		savedQuestionAnswer.setType("");
		savedQuestionAnswer.setImgGps("");
		savedQuestionAnswer.setImgTime("");
		return savedQuestionAnswer;
	}

	// 其他题
	private SaveQuestionAnswer saveAnswer(String qId, String answer,
			String image, String otherAnswer, String type) {
		SaveQuestionAnswer savedQuestionAnswer = new SaveQuestionAnswer();
		savedQuestionAnswer.setqId(qId);
		savedQuestionAnswer.setAnswer(answer);
		savedQuestionAnswer.setImage(image);
		savedQuestionAnswer.setOtherAnswer(otherAnswer);
		savedQuestionAnswer.setType(type);
		savedQuestionAnswer.setImgGps("");
		savedQuestionAnswer.setImgTime("");
		return savedQuestionAnswer;
	}

	// 图片时间水印带地点
	private SaveQuestionAnswer saveImgAnswerGPS(String qId, String answer,
			String image, String otherAnswer, String type, String imgGps,
			String imgTime) {
		SaveQuestionAnswer savedQuestionAnswer = new SaveQuestionAnswer();
		savedQuestionAnswer.setqId(qId);
		savedQuestionAnswer.setAnswer(answer);
		savedQuestionAnswer.setImage(image);
		savedQuestionAnswer.setOtherAnswer(otherAnswer);
		savedQuestionAnswer.setType(type);
		savedQuestionAnswer.setImgGps(imgGps);
		savedQuestionAnswer.setImgTime(imgTime);
		return savedQuestionAnswer;
	}

	// 将AllSaveQuestionAnswer转化为JSON字符串
	private String convertJSON(AllSaveQuestionAnswer allSaveQuestionAnswer) {
		String json = "";
		Gson gson = new Gson();
		json = "{retData:"
				+ gson.toJson(allSaveQuestionAnswer,
						allSaveQuestionAnswer.getClass()) + "}";// 将对象转为json
		return json;
	}

	// 下一页按钮
	public void next(int currentItem) {
		isNext = true;
		System.out.println("num = " + currentItem);
		System.out.println("questionNO = " + questionNO);

		// The current page is read before the currentItem > 0 check, so currentItem must be at
		// least 1; 0 throws here. The page view's tag selects the question type handled below.
		View tempView = list.get(currentItem - 1);
		int tag = 0;
		if (currentItem > 0) {
			tag = (Integer) list.get(currentItem - 1).getTag();
		}
		switch (tag) {
		case 2:
			EditText temp = (EditText) tempView.findViewById(R.id.secondTaskEdit);
			boolean isCondition = true;
			boolean isCauseByCondition = false;
			boolean isCauseByMax = false;
			String myTempString = "";

			// inputNum picks the format rule: "2" phone, "3" email, "90" integer, "91" one decimal
			// place, "92" two decimal places. Any other value leaves isCondition true, so free
			// text passes.
			if ("2".equals(tasks.get(questionNO).getInputNum())) {
				if(Tools.isMobileNO(temp.getText().toString().trim())){
					isCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity155);
				}
			} else if ("3".equals(tasks.get(questionNO).getInputNum())) {
				if(Tools.isEmail(temp.getText().toString().trim())){
					isCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity156);
				}
			} else if ("90".equals(tasks.get(questionNO).getInputNum()))// 整数
			{
				if(Tools.isInteger(temp.getText().toString().trim())){
					isCondition = true;
					isCauseByCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity157);
				}
			} else if ("91".equals(tasks.get(questionNO).getInputNum()))// 保留一位小数
			{
				if(Tools.isOneStay(temp.getText().toString().trim())){
					isCondition = true;
					isCauseByCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity158);
				}
			} else if ("92".equals(tasks.get(questionNO).getInputNum())) {
				if(Tools.isTwoStay(temp.getText().toString().trim())){
					isCondition = true;
					isCauseByCondition = true;
				}else{
					isCondition = false;
					myTempString = getString(R.string.activity159);
				}
			}

			// Range checks run only for the numeric formats (90/91/92), because only they set
			// isCauseByCondition; that also guarantees parseFloat gets a number that already
			// passed the format check.
			if(isCauseByCondition){
				if(tasks.get(questionNO).getMaxValue()!=null&&!"".equals(tasks.get(questionNO).getMaxValue())){
					// The bound is enforced only when fillMode is empty. isCondition is cleared
					// first so that only an in-range value sets it back.
					if(Tools.isEmpty(tasks.get(questionNO).getFillMode())){//填空没有
					System.out.println("getMaxValue() = "+tasks.get(questionNO).getMaxValue());
					isCondition = false;
					float myTempData = Float.parseFloat(temp.getText().toString().trim());
					float myMaxData = Float.parseFloat(tasks.get(questionNO).getMaxValue());
					// The upper bound is inclusive: with maxValue "100", 100 passes and 100.5
					// fails.
					if(myTempData<=myMaxData){
						isCondition = true;
						System.out.println("myTempDataMAX = "+myTempData);
					}else{
						isCauseByMax = true;
						myTempString = myTempString+" "+getString(R.string.activity160)+myMaxData;
					}
				}}
			}
			
			if(isCauseByCondition){
				if (tasks.get(questionNO).getMinValue() != null
						&& !"".equals(tasks.get(questionNO).getMinValue())) {
					if (Tools.isEmpty(tasks.get(questionNO).getFillMode())) {
						System.out.println("getMinValue() = "
								+ tasks.get(questionNO).getMinValue());
						isCondition = false;
						float myTempData = Float.parseFloat(temp.getText()
								.toString().trim());
						float myMinData = Float.parseFloat(tasks.get(questionNO)
								.getMinValue());
						// A failed maximum check also fails here, even when the value is above the
						// minimum, so the maximum error is not overwritten by a later pass. Both
						// error texts can be joined into one toast.
						if (!isCauseByMax && myTempData >= myMinData) {
							isCondition = true;
							System.out.println("myTempDataMIN = " + myTempData);
						} else {
							myTempString = myTempString + " "
									+ getString(R.string.activity161)
									+ myMinData;
						}
					}
				}
			}
			
			// Validation failures are bypassed when the question is optional ("0"), so an optional
			// field with a badly formatted value still gets saved and the pager advances.
			if (isCondition||"0".endsWith(String.valueOf(tasks.get(questionNO).getMustAnswer()))) {
				if ("1".equals(tasks.get(questionNO).getMustAnswer())) {		// 必答题判断
					if (!temp.getText().toString().trim().equals("")) {
						// Answers are kept one per question, indexed by questionNO. When size is
						// at most questionNO no entry exists yet and one is appended; otherwise
						// the existing entry at questionNO is overwritten, so revisiting a page
						// edits rather than duplicates.
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											temp.getText().toString().trim()));
							showNextQuestion();
						} else {
							// 修改回答
							allSaveQuestionAnswer.getAnswers()
									.get(questionNO).setAnswer(
											temp.getText().toString().trim());
							showNextQuestion();
						}
						endTaskNoAnswer = false;
					} else {					// 如果没输入内容
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							// Even an unanswered required question gets a placeholder entry, so
							// the answer list stays aligned with question indexes.
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId()));
						}
						// The increment is undone when upStatus is "0", so questionNO only moves
						// forward here when upStatus is something else. The pager is then sent
						// back to the page just left, keeping the user on the unanswered question.
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1,true);
						if (mustAnswer) {
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
					}
				} else {// 不是必答题,但如果答了就必须符合格式
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(), temp
										.getText().toString().trim()));
						showNextQuestion();
					} else {
						// 修改回答
						allSaveQuestionAnswer.getAnswers()
								.get(questionNO).setAnswer(
										temp.getText().toString().trim());
						showNextQuestion();
					}
				}
			} else {
				// myTempString holds the format message plus any range messages, each added with a
				// leading space.
				Tools.getToast(mContext, myTempString, Toast.LENGTH_SHORT).show();
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId()));
				}
				questionNO++;
				if (upStatus.equals("0")) {
					questionNO--;
				}
				questionViewPager.setCurrentItem(currentItem - 1, true);
				endTaskNoAnswer = true;
			}
			break;
		case 3:
			temp = (EditText) tempView.findViewById(R.id.thirdTaskContent);
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {		// 必答题判断
				if (!temp.getText().toString().trim().equals("")) {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(),
										temp.getText().toString().trim()));
						showNextQuestion();
					} else {
						// 修改回答
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setAnswer(temp.getText().toString().trim());
						showNextQuestion();
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line2694");
					}
					endTaskNoAnswer = true;
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), temp
									.getText().toString().trim()));
					showNextQuestion();
				} else {
					// 修改回答
					allSaveQuestionAnswer.getAnswers().get(questionNO)
							.setAnswer(temp.getText().toString().trim());
					showNextQuestion();
				}
			}
			break;
		case 5://单选
			Log.e("next的case 5", "单选进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			RadioGroup group = (RadioGroup) tempView.findViewById(R.id.fiveTaskRadioGroup);
			EditText otherAnswer = (EditText) tempView.findViewById(R.id.otherAnswer);
			// Options are separated by backticks. A checked id equal to the option count means the
			// extra "other" button, which follows the listed options, so radio ids must be
			// assigned from the option order.
			String[] singleCheckArr = tasks.get(questionNO).getOptionValue().split("`");
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {// 必答判断
				int checkId = group.getCheckedRadioButtonId();
				if (checkId != -1) {
					String answer;
					if (checkId == singleCheckArr.length) {
						// 选择了其他：status 为 "2" 时保存选项序号，否则保存其他项的输入内容
						if (tasks.get(questionNO).getStatus().equals("2")) {
							answer = String.valueOf(checkId);
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId(), answer));
								showNextQuestion();
							} else {
								// 修改回答
								allSaveQuestionAnswer.getAnswers().get(questionNO)
										.setAnswer(answer);
								allSaveQuestionAnswer.getAnswers().get(questionNO)
										.setOtherAnswer("");
								showNextQuestion();
							}
						} else {
							answer = otherAnswer.getText().toString();
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId(), "", "", answer));
								showNextQuestion();
							} else {
								// 修改回答
								allSaveQuestionAnswer.getAnswers().get(questionNO)
										.setAnswer("");
								allSaveQuestionAnswer.getAnswers().get(questionNO)
										.setOtherAnswer(answer);
								showNextQuestion();
							}
						}
					} else {
						answer = String.valueOf(checkId);
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(), answer));
							showNextQuestion();
						} else {
							// 修改回答
							allSaveQuestionAnswer.getAnswers().get(questionNO)
									.setAnswer(answer);
							allSaveQuestionAnswer.getAnswers().get(questionNO)
									.setOtherAnswer("");
							showNextQuestion();
						}
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if ("0".equals(upStatus)) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line2772");
					}
					endTaskNoAnswer = true;
				}
			} else {
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					int checkId = group.getCheckedRadioButtonId();
					if (checkId == -1) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					} else if (checkId == singleCheckArr.length) {
						String answer = otherAnswer.getText().toString();
						allSaveQuestionAnswer
								.getAnswers()
								.add(saveAnswer(
										tasks.get(questionNO).getId(), "", "",
										answer));
					} else {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(),
										checkId + ""));
					}
					showNextQuestion();
				} else {
					// 修改回答
					// checkId 为 -1 则表示未被选择. 重置答题情况
					int checkId = group.getCheckedRadioButtonId();
					// For an optional question, clearing the selection resets both fields to empty
					// instead of keeping the old choice.
					if (checkId == -1) {
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setAnswer("");
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setOtherAnswer("");
					} else if (checkId == singleCheckArr.length) {
						String answer = otherAnswer.getText().toString();
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setAnswer("");
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setOtherAnswer(answer);
					} else {
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setAnswer(checkId + "");
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setOtherAnswer("");
					}
					showNextQuestion();
				}
			}
			break;
		case 7:
			LinearLayout linearLayout = (LinearLayout) tempView.findViewById(R.id.sevenTaskContent);
			String[] checkValues = tasks.get(questionNO).getOptionValue().split("`");				// 选项内容
			List<String> checkedValues = new ArrayList<>();// 选中的值集合
			List<Integer> checkedValuesNO = new ArrayList<>();// 选中的序号集合
			List<String> checkedValuesOther = new ArrayList<>();// 选中的其他选项值集合
			boolean isHad = false;
			boolean isCheckOther = false;
			int childSum = linearLayout.getChildCount();
			// The loop index is used both as the option index (checkValues[i]) and as the child
			// position, so plain CheckBox children must come first and in option order. Any
			// non-CheckBox child is treated as the "other" row that holds editTextPlus and
			// checkBoxPlus.
			for (int i = 0; i < childSum; ++i) {
				View temp_view = linearLayout.getChildAt(i);
				if (temp_view instanceof CheckBox) {
					// 如果没有被选中就是false
					isHad = ((CheckBox) temp_view).isChecked();
					if (isHad) {
						// 保存选中的选项值
						if (checkValues != null && checkValues.length > 1) {
							checkedValues.add(checkValues[i]);
						}
						// 保存选中的选项序号
						checkedValuesNO.add(temp_view.getId());
					}
				} else {
					final EditText editText = (EditText) temp_view.findViewById(R.id.editTextPlus);
					final CheckBox checkBox = (CheckBox) temp_view.findViewById(R.id.checkBoxPlus);

					// 如果没有被选中就是false
					isHad = checkBox.isChecked();
					if (isHad) {
						isCheckOther = true;
						// 保存选中的选项值
						checkedValues.add(editText.getText().toString().trim());
						checkedValuesOther.add(editText.getText().toString().trim());
					}

				}
			}

			// When otherText is "2" and "other" is ticked together with any other choice, the
			// question is rejected. In that case "other" must be the only selection.
			if(!"0".equals(tasks.get(questionNO).getMustAnswer())){
				if("2".equals(tasks.get(questionNO).getOtherText())){
					if(isCheckOther){
						if(!checkedValues.isEmpty()&&checkedValues.size() > 1){
							Tools.getToast(mContext,getString(R.string.activity163),Toast.LENGTH_SHORT).show();
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO
									|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId()));
							}
							questionNO++;
							if (upStatus.equals("0")) {
								questionNO--;
							}
							questionViewPager.setCurrentItem(currentItem - 1, true);
							endTaskNoAnswer = true;
							// This break leaves the whole switch, so nothing below is saved for
							// this page.
							break;
						}
					}
				}
			}
			
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {// 必答判断
				if (!checkedValues.isEmpty()) {
					StringBuffer sbf = new StringBuffer();
					StringBuffer sbfan = new StringBuffer();
					StringBuffer sbfanOther = new StringBuffer();
					int maxCondition = 0;
					// maxValue must parse as an integer; null or blank throws
					// NumberFormatException. A value of 0 means no limit and is replaced by 10000.
					if( Integer.parseInt(tasks.get(questionNO).getMaxValue())  == 0){
						maxCondition = 10000;
					}else{
						maxCondition = Integer.parseInt(tasks.get(questionNO).getMaxValue());
					}
					// Too many selections only shows a toast and returns to the page. No answer is
					// saved, and questionNO and endTaskNoAnswer are left as they are.
					if (checkedValues.size() > maxCondition) {
						Tools.getToast(mContext,getString(R.string.activity85)+ tasks.get(questionNO).getMaxValue()+ getString(R.string.activity86),Toast.LENGTH_SHORT).show();
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						endTaskNoAnswer = true;
						break;
					} else {
						// 以逗号分隔
						for (int i = 0; i < checkedValues.size(); ++i) {
							if (i == (checkedValues.size() - 1)) {
								sbf.append(checkedValues.get(i));
							} else {
								sbf.append(checkedValues.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesNO.size(); ++i) {
							if (i == (checkedValuesNO.size() - 1)) {
								sbfan.append(checkedValuesNO.get(i));
							} else {
								sbfan.append(checkedValuesNO.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesOther.size(); ++i) {
							if (i == (checkedValuesOther.size() - 1)) {
								sbfanOther.append(checkedValuesOther.get(i));
							} else {
								sbfanOther.append(checkedValuesOther.get(i)
										+ ",");
							}
						}
						// 保存答案
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											sbfan.toString(), "",
											sbfanOther.toString()));
							showNextQuestion();
						} else {
							// 修改回答
							allSaveQuestionAnswer.getAnswers()
									.get(questionNO).setAnswer(sbfan.toString());
							allSaveQuestionAnswer.getAnswers().get(questionNO)
									.setOtherAnswer(sbfanOther.toString());
							showNextQuestion();
						}
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
				}
			} else {// 不是必答题,但如果答了就必须符合格式
				if (!checkedValues.isEmpty()) {
					StringBuffer sbf = new StringBuffer();
					StringBuffer sbfan = new StringBuffer();
					StringBuffer sbfanOther = new StringBuffer();
					int maxCondition = 0;
					if( Integer.parseInt(tasks.get(questionNO).getMaxValue())  == 0){
						maxCondition = 10000;
					}else{
						maxCondition = Integer.parseInt(tasks.get(questionNO).getMaxValue());
					}
					if (checkedValues.size() > maxCondition) {
						Tools.getToast(mContext,getString(R.string.activity85)+ tasks.get(questionNO).getMaxValue()+ getString(R.string.activity86),Toast.LENGTH_SHORT).show();
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						endTaskNoAnswer = true;
						break;
					} else {
						// 以逗号分隔
						for (int i = 0; i < checkedValues.size(); ++i) {
							if (i == (checkedValues.size() - 1)) {
								sbf.append(checkedValues.get(i));
							} else {
								sbf.append(checkedValues.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesNO.size(); ++i) {
							if (i == (checkedValuesNO.size() - 1)) {
								sbfan.append(checkedValuesNO.get(i));
							} else {
								sbfan.append(checkedValuesNO.get(i) + ",");
							}
						}
						for (int i = 0; i < checkedValuesOther.size(); ++i) {
							if (i == (checkedValuesOther.size() - 1)) {
								sbfanOther.append(checkedValuesOther.get(i));
							} else {
								sbfanOther.append(checkedValuesOther.get(i)
										+ ",");
							}
						}
						// 保存答案
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											sbfan.toString(), "",
											sbfanOther.toString()));
							showNextQuestion();
						} else {
							// 修改回答
							allSaveQuestionAnswer.getAnswers()
									.get(questionNO).setAnswer(sbfan.toString());
							allSaveQuestionAnswer.getAnswers().get(questionNO)
									.setOtherAnswer(sbfanOther.toString());
							showNextQuestion();
						}
					}
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(), "",
										"", ""));
						showNextQuestion();
					} else {
						// 修改回答
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setAnswer("");
						allSaveQuestionAnswer.getAnswers().get(questionNO)
								.setOtherAnswer("");
						showNextQuestion();
					}
				}
			}
			break;
		case 15:// 图片
			// This page is looked up by questionNO instead of currentItem - 1, unlike the other
			// cases, so the two must point at the same page.
			EditText photo_note = (EditText) list.get(questionNO).findViewById(R.id.endTaskContent);	// 获取当前图片说明输入框
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {
				if (tasks.get(questionNO).getExplainMedia().equals("1")) { 	// tasks.get(questionNO).getExplainMedia()是否插入说明
					// get(questionNO) requires an answer entry to exist already, normally one
					// added by the photo flow. If isBuilt() is false it short-circuits and the
					// lookup is skipped.
					if (!isBuilt() || allSaveQuestionAnswer.getAnswers().get(
							questionNO).getImage().equals("")
							|| photo_note.getText().toString().equals("")) {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							// Type "3" marks an image answer in a placeholder entry.
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											"", "", "", "3"));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line2994");
						}
						endTaskNoAnswer = true;
					} else {
						allSaveQuestionAnswer.getAnswers()
								.get(questionNO)
								.setAnswer(photo_note.getText().toString());
						showNextQuestion();
						endTaskNoAnswer = false;
					}
				} else {
					if (!isBuilt() || allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")) {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO
								|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(
									saveAnswer(tasks.get(questionNO).getId(),
											"", "", "", "3"));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3016");
						}
						endTaskNoAnswer = true;
					} else {
						Log.e("next的case 15", "图片题走我跳过的Line3323");
						showNextQuestion();
						endTaskNoAnswer = false;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveImageAnswer(tasks.get(questionNO).getId(),
									photo_note.getText().toString(), "", "3"));
					Log.e("next的case 15", "图片题走我跳过的Line3350");
					showNextQuestion();
				} else {
					// 修改回答 photo_note
					allSaveQuestionAnswer.getAnswers().get(questionNO)
							.setAnswer(photo_note.getText().toString());
					Log.e("next的case 15", "图片题走我跳过的Line3355");
					showNextQuestion();
				}
			}
			break;
		case 16:
			Log.e("next的case 16", "上传二维码/条形码进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			TextView twoCodeInfo = (TextView) tempView.findViewById(R.id.twoCodeInfo);
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {// 必答判断
				if (!twoCodeInfo.getText().toString().trim().equals("")) {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId(),
										twoCodeInfo.getText().toString().trim()));
						showNextQuestion();
					} else {
						// 修改回答
						allSaveQuestionAnswer
								.getAnswers()
								.get(questionNO)
								.setAnswer(
										twoCodeInfo.getText().toString().trim());
						showNextQuestion();
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO
							|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(
								saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3065");
					}
					endTaskNoAnswer = true;
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(),
									twoCodeInfo.getText().toString().trim()));
					showNextQuestion();
				} else {
					// 修改回答
					allSaveQuestionAnswer.getAnswers().get(questionNO)
							.setAnswer(twoCodeInfo.getText().toString().trim());
					showNextQuestion();
				}
			}
			break;
		case 17:
			Log.e("next的case 17", "上传音频进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {
				// For audio ("5") and video ("6"), a first visit with no entry always blocks a
				// required question. A placeholder is created, and only an entry already filled
				// elsewhere lets the pager advance.
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "5"));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3101");
					}
					endTaskNoAnswer = true;
				} else {
					// A non-empty answer on the existing entry counts as answered; the answer
					// itself is set outside this method.
					if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3117");
						}
						endTaskNoAnswer = true;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "5"));
					showNextQuestion();
				} else {
					// For an optional question, an existing entry is kept untouched and the pager
					// simply advances.
					showNextQuestion();
				}
			}
			break;
		case 18:
			Log.e("next的case 18", "上传视频进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {// 必答判断
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "6"));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3144");
					}
					endTaskNoAnswer = true;
				} else {
					if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3159");
						}
						endTaskNoAnswer = true;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId(), "", "",
									"", "6"));
					showNextQuestion();
				} else {
					showNextQuestion();
				}
			}
			break;
		case 19:// 文字说明题
			Log.e("next的case 19", "文字说明题进来了");
			Log.e("此时的questionNO为:----------------------------",String.valueOf(questionNO));
			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {// 必答判断
				// A required text-description question is answered only through an entry filled
				// elsewhere. A fresh placeholder never passes on the first visit.
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId()));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(currentItem - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交", "Line3187");
					}
					endTaskNoAnswer = true;
				} else {
					if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(currentItem - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext,getString(R.string.activity84),Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3203");
						}
						endTaskNoAnswer = true;
					}
				}
			} else {// 不是必答题
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO
						|| allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(
							saveAnswer(tasks.get(questionNO).getId()));
					showNextQuestion();
				} else {
					showNextQuestion();
				}
			}
			break;
		case 20:// 品类题
			System.out.println("next的case 20 品类题进来了");
			System.out.println("此时的questionNO为:----------------------------"+ String.valueOf(questionNO));
			// Static selection state and set3 are reset on every visit so state from the previous
			// category question does not carry over.
			select_item = -1;
			set3.clear();
			for (int i = 0; i < tasks.size(); i++) {
				System.out.println("任务必答情况:" + tasks.get(i).getMustAnswer());
			}
			// 单引号转义后再拼进查询条件
			String pinleiId = tasks.get(questionNO).getId();
			// Category answers are read from FinalDb by pinleiId. The id is inlined with single
			// quotes doubled, so an id containing ' does not break the WHERE clause.
			List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(
					Answers_pinlei.class, "pinleiId ='"
							+ (pinleiId == null ? null : pinleiId.replace("'", "''")) + "'");// 根据问题的ID找答案

			if ("1".equals(tasks.get(questionNO).getMustAnswer())) {
				// 检查是否填完答案，若填完答案，则跳转
				if (answers_pinleiList == null || answers_pinleiList.size() <= 0) {
					Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
					questionViewPager.setCurrentItem(currentItem - 1, true);
					// myPinleiFlag 0 marks that the required category or paging check failed; a
					// successful category pass resets it to -1.
					myPinleiFlag = 0;
					return;
				}
			}
			// answers_pinleiList is assumed non-null here, because an optional question skips the
			// null check above.
			System.out.println("品类 answers_pinleiList size:"
					+ answers_pinleiList.size() + "mustanswer"
					+ tasks.get(questionNO).getMustAnswer() + "pinleiId ="
					+ tasks.get(questionNO).getId());
			// The entry is appended on every pass without the size check used elsewhere, so
			// revisiting this page adds another entry for the same question.
			allSaveQuestionAnswer.getAnswers().add(
					saveAnswer(tasks.get(questionNO).getId()));
			showNextQuestion();
			myPinleiFlag = -1;
			break;
		case 21:// 分页题
			System.out.println("next的case 20 分页题进来了");
			System.out.println("此时的questionNO为:----------------------------"
					+ String.valueOf(questionNO));
			System.out.println("pinleiId ="
					+ tasks.get(questionNO).getId());

			// The page's answers must be written to the database before the query below, otherwise
			// answers just entered would not be seen.
			savePagingAnswersToDB(tasks.get(questionNO).getId());

			// 单引号转义后再拼进查询条件
			String fenyeId = tasks.get(questionNO).getId();
			List<Answers_pinlei> answers_fenyeList = db.findAllByWhere(
					Answers_pinlei.class,
					"pinleiId ='" + (fenyeId == null ? null : fenyeId.replace("'", "''")) + "'");
			// 数据库里回答的结果集合 如果回答了就加入这个列表
			List answers_BigList = new ArrayList();

			if (answers_fenyeList != null) {
				if (answers_fenyeList.size() > 0) {
					for (int i = 0; i < answers_fenyeList.size(); i++) {
						answers_BigList.add(answers_fenyeList.get(i).getQid());
					}
				}
			}

			// 题目必须集合
			List answers_SmallList = (List) map_pagingMustAnswer
					.get(("mustAnswerList" + tasks.get(questionNO).getId()));

			System.out.println("answers_fenyeList.size()="+ answers_fenyeList.size());
			System.out.println("answers_SmallList.size()="+ answers_SmallList.size());
			System.out.println("answers_BigList.size()=" + answers_BigList.size());


			// A required page fails when it has no stored answers or when isMathchedPaging rejects
			// the required list against the answered qids.
			if (!"0".equals(tasks.get(questionNO).getMustAnswer())
					// 是否必答 1必答 0非必答
					&& (answers_fenyeList == null
							|| answers_fenyeList.size() <= 0 || !isMathchedPaging(
								answers_SmallList, answers_BigList))) {
				Tools.getToast(mContext, getString(R.string.activity84),Toast.LENGTH_SHORT).show();
				questionViewPager.setCurrentItem(currentItem - 1, true);
				myPinleiFlag = 0;
				return;
			}
			System.out.println("分页 answers_pinleiList size:"
					+ answers_SmallList.size() + "mustanswer"
					+ tasks.get(questionNO).getMustAnswer() + "pinleiId ="
					+ tasks.get(questionNO).getId());
			// Like the category case, this appends without the size check, so every pass adds an
			// entry.
			allSaveQuestionAnswer.getAnswers().add(
					saveAnswer(tasks.get(questionNO).getId()));
			showNextQuestion();
			break;
		default:
			break;
		}
	}

    /*
     * Steps back to a previous question: clears the answer widgets of the question view
     * at the given position, according to the kind of question stored in its tag, and
     * resets the related state.
     */
    public void previous(final int num) {
        // Cleared before any widget is reset so that change listeners fired by the resets can tell
        // a backward step from a forward one.
        isNext = false;
        Log.e("previous的num",""+String.valueOf(num));
        Log.e("previous的taskssize",""+String.valueOf(tasks.size()));
        // The view for position num sits at num + 1 in list, so list holds one view more than the
        // question index; its tag selects the branch below.
        View viewNew = list.get(num + 1);
        switch ((Integer) list.get(num + 1).getTag()) {
//                单行输入
            case 2:
                Log.e("previous的","case 2单行输入进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                EditText etSecond = (EditText) viewNew.findViewById(R.id.secondTaskEdit);
                etSecond.setText("");
                removeAnswerGoLeft();
                break;
//                多行输入
            case 3:
                Log.e("previous的","case 3多行输入进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                EditText etThird = (EditText) viewNew.findViewById(R.id.thirdTaskContent);
                etThird.setText("");
                removeAnswerGoLeft();
                break;
//              单选
            case 5:
                Log.e("previous的","case 5单选进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                RadioGroup rgFifth = (RadioGroup) viewNew.findViewById(R.id.fiveTaskRadioGroup);
                EditText et_other = (EditText) viewNew.findViewById(R.id.otherAnswer);
                rgFifth.clearCheck();
                et_other.setText("");
                removeAnswerGoLeft();
                break;
//                多选
            case 7:
                Log.e("previous的","case 7多选进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                LinearLayout llsevenContent = (LinearLayout) viewNew.findViewById(R.id.sevenTaskContent);
                // Option values are split on a backtick; the index of a child in the layout is
                // used as the index into this array, so the children must follow the option order.
                String[] values = tasks.get(questionNO).getOptionValue().split("`");
                List<String> checkedValues = new ArrayList<>();
                List<Integer> checkedValuesNO = new ArrayList<>();
                List<String> checkedValuesOther = new ArrayList<>();
                // A child that is not a CheckBox is a layout holding an "other" CheckBox plus its
                // EditText, looked up by id.
                int childSum1 = llsevenContent.getChildCount();// 获取到所有的子对象
                for (int i = 0; i < childSum1; i++) {
                    View childAt1 = llsevenContent.getChildAt(i);
                    if (childAt1 instanceof CheckBox) {
                        ((CheckBox) childAt1).setChecked(false);
                        if (((CheckBox) childAt1).isChecked()) {
                            checkedValues.add(values[i]);
                            checkedValuesNO.add(childAt1.getId());
                        }
                    } else {
                        EditText editText = (EditText)childAt1.findViewById(R.id.editTextPlus);
                        CheckBox checkBox = (CheckBox) childAt1.findViewById(R.id.checkBoxPlus);
                        checkBox.setChecked(false);
                        if (checkBox.isChecked()) {
                            checkedValues.add(editText.getText().toString().trim());
                            checkedValuesOther.add(editText.getText().toString().trim());
                        }
                    }
                }
                removeAnswerGoLeft();
                break;
//            图片
            case 15:
                Log.e("previous的","case 15图片进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                // This branch reads the views at questionNO and questionNO + 1 instead of viewNew,
                // so it relies on questionNO matching num.
                EditText endTaskEt = (EditText) list.get(questionNO).findViewById(R.id.endTaskContent);
                if (endTaskEt != null) {
                    endTaskEt.setText("");
                }
               TextView textview= (TextView) list.get(questionNO + 1).findViewById(R.id.textview);
                ImageView upload_photo = (ImageView) list.get(questionNO + 1).findViewById(R.id.upload_photo);
                // parseInt throws NumberFormatException when getUploadNum is null, empty or not a
                // number.
                limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO + 1).getUploadNum());
                if (upload_photo != null) {
                    upload_photo.setVisibility(View.GONE);
                    // The photo count is reset only when the upload_photo view exists.
                    photo_number = 0;
                }
                if (textview != null) {
                    // The label is rebuilt around the limit, e.g. a limit of 3 puts 3 between the
                    // two string resources.
                    textview.setText(getString(R.string.activity69)+ limit_uploadimage_count +getString(R.string.activity58));
                }
                removeAnswerGoLeft();
                break;
//            二维码条形码
            case 16:
                Log.e("previous的","case 16二维码、条形码进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                TextView tv_code= (TextView) list.get(questionNO + 1).findViewById(R.id.twoCodeInfo);
                if (tv_code != null) {
                    tv_code.setText("");
                }
                removeAnswerGoLeft();
                break;
//            音频
            case 17:
                Log.e("previous的","case 17音频进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));

                ImageView audioPlay = (ImageView) list.get(questionNO + 1).findViewById(R.id.audioPlay);
                if (audioPlay != null) {
                    audioPlay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
//            传视频
            case 18:
                Log.e("previous的","case 18传视频进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                ImageView mediaPlay = (ImageView) list.get(questionNO + 1).findViewById(R.id.mediaPlay);
                if (mediaPlay != null) {
                    mediaPlay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
            case 19:
                Log.e("previous的","case 19文字说明题进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                removeAnswerGoLeft();
                break;
            case 20:
                Log.e("previous的","case 20品类题进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                // Returns the category list to its initial unselected state (-1) and drops the
                // collected selections before the saved answers are removed.
                select_item=-1;
                 set3.clear();
                removeAnswerGoLeft();
                removeAnswerGoLeftPinlei();
             break;
            case 21:
                removeAnswerGoLeft();
                break;
            // Tags not listed here leave the widgets and saved answers unchanged.
            default:
                break;
        }
    }

    // True when an answer has already been saved for the current question.
    private boolean isBuilt() {
        // Equivalent to size > questionNO: an answer exists at index questionNO only when the
        // saved list is longer than the current question number, e.g. size 3 with questionNO 2
        // gives true, size 2 gives false.
        return allSaveQuestionAnswer.getAnswers().size() >= questionNO
                && allSaveQuestionAnswer.getAnswers().size() != questionNO;
    }

	/**
	 * 打开相机/本地图片/扫描二维码/录音/视频回传数据结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			TextView descripe;
			ImageView upload_photo;
			ImageView iv_answer;

			// These views come from the current page, list.get(questionNO). Every branch below
			// updates the page that was showing when the result arrived.
			descripe = (TextView) list.get(questionNO).findViewById(
					R.id.textview);
			upload_photo = (ImageView) list.get(questionNO).findViewById(
					R.id.upload_photo);
			iv_answer = (ImageView) list.get(questionNO).findViewById(
					R.id.iv_answer);
			// An empty, null or "0" radio gives compress level 3. Any other value is parsed as a
			// number, so a non-numeric radio throws and is passed to rethrow below.
			if (radio!=null&&!radio.equals("")){
			if (radio.equals("0")){
				compress = 3;
			}else {
				compress = Integer.parseInt(radio);
			}
			}else {
				compress = 3;
			}
			// Only levels 1, 2 and 3 map to a JPEG quality. Any other parsed level leaves picRatio
			// at 0, which is the lowest JPEG quality.
			int picRatio =0 ;
			if (compress == 1) {
				picRatio = Constant.maxcompress;
			} else if (compress == 2) {
				picRatio = Constant.midcompress;
			} else if (compress == 3) {
				picRatio = Constant.mincompress;
			}

			switch (requestCode) {
			case 1: {// 打开相机
				// currentTime is kept in seconds and only set when it is still 0. The temporary
				// file name is derived from it, so it must match the value used to name the
				// captured file.
				if (currentTime == 0) {
					Date dt = new Date();
					currentTime = dt.getTime() / 1000;
				}
				tempName = DateTime.getPhotoFileName(currentTime);
				tempImageDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
				dcimDir = SysCons.SAVE_PICTURES;

				iv_answer.setImageResource(R.drawable.unanswer);// 设置为回答
				
				FileOutputStream outStream = null;//文件输出流
				File f = new File(tempImageDir, tempName);
				String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();// 拍照后的图片路径
				System.out.println("takePhotoPath="+takePhotoPath);
				// If the camera left no temporary file, the counters, the answer and the thumbnail
				// stay unchanged. The delete at the end of this case is still attempted.
				if (f.exists()) {
					boolean photoSaved = false;
					try {
						takePictureTime = DateTime.getPicDate(currentTime);
						Bitmap bt = ImageUtil.decodeFile(f.getAbsolutePath());// 缩放图片到合适大小
						// 保存水印图片到指定目录
						int degree = ImageUtil.readPictureDegree(f.getAbsolutePath());// 读取图片角度
						if (degree != 0)
							bt = ImageUtil.rotaingImageView(degree, bt);// 进行图片旋转
						outStream = new FileOutputStream(takePhotoPath);//文件输出流
						// Any isMark other than the literal "0", including null, draws a watermark
						// on the photo.
						isMark = this.getIntent().getExtras().getString("isMark");
						
						if (!"0".equals(isMark)) {
							// A blank or missing location description falls back to the "Address"
							// value saved in MY_GPS_ADDRESS. That value defaults to an empty
							// string.
							if (userInfo!=null&&!"".equals(userInfo.getMyLocationDesc())&&userInfo.getMyLocationDesc()!=null)
							bt = ImageUtil.createWaterBitmap(
									bt,userInfo.getMyLocationDesc(), takePictureTime);
							else {
								SharedPreferences settings_isFirstStart = getSharedPreferences(
										"MY_GPS_ADDRESS", MODE_PRIVATE);
								String myRealAddress = settings_isFirstStart
										.getString("Address", "");
								bt = ImageUtil.createWaterBitmap(bt,
										myRealAddress, takePictureTime);
							}
						}
						bt.compress(Bitmap.CompressFormat.JPEG, picRatio, outStream);// 将图片压缩率为picRatio，写入输出流
						ImageUtil.galleryAddPic(QuestionActivity.this, takePhotoPath);// 拍照后添加图片到相册
						cutPicturesPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ SysCons.CUT_PICTURES
								+ takePhotoPath.substring(takePhotoPath
										.lastIndexOf("/") + 1);

						// One MediaTempSave row is written per captured file. It records the task,
						// the question and the full path of the picture.
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(takePhotoPath);	//文件全路径
						String myFileName = takePhotoPath.substring(takePhotoPath.lastIndexOf("/")+1);
						mediaTempSave.setFileName(myFileName); //文件名称
						//更新待上传文件数据信息
						db.save(mediaTempSave);
						

						// 拍照后,复制到缩略图片
						Tools.copy(takePhotoPath, cutPicturesPath);

						if (!bt.isRecycled())
							bt.recycle();// 回收图片所占的内存
						photoSaved = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The stream is closed in finally, so it is released even when decoding,
						// watermarking or saving throws.
						try {
							if (outStream != null) {
								outStream.flush();
								outStream.close();
								outStream = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (!photoSaved) {
						FileUtils.deleteTempFile(f.getAbsolutePath());
						break;
					}
					// The counters move only for a photo that was saved. For example, 0 photos
					// with a limit of 5 becomes 1 and 4.
					photo_number++;
					limit_uploadimage_count--;
					descripe.setText(this.getString(R.string.activity55)
							+ photo_number
							+ this.getString(R.string.activity58)
							+ this.getString(R.string.activity73) + limit_uploadimage_count + this.getString(R.string.activity58));
					upload_photo.setVisibility(View.VISIBLE);
					// 保存拍照地址
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
						if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")) {
							String str = allSaveQuestionAnswer.getAnswers().get(questionNO).getImage();
							String strGPS = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgGps();
							String strTime = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgTime();

							allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(str + ";"+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps(strGPS + ";PPZ");
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime(strTime + ";PPZ");
							System.out.println("进来了Line3938");
						} else {
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps("PPZ");
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime("PPZ");
							System.out.println("进来了Line3944");
						}
					} else {
						// With no entry yet, a type "3" answer is appended to the end of the
						// answers list. The literal "PPZ" fills both the GPS and time slots.
						allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "",takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						System.out.println("进来了Line3929");
					}
					try {
						// OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap once the
						// thumbnail has been cut from it.
						Bitmap cameraBitmap = ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeFile(cutPicturesPath),
								Constant.thubWidth, Constant.thubHeight,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						upload_photo.setImageBitmap(cameraBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The temporary capture is removed whether or not the processing succeeded.
				FileUtils.deleteTempFile(f.getAbsolutePath());// 删除拍照产生的临时图片
				break;
			}
			
			case 2:// 选择图片
				iv_answer.setImageResource(R.drawable.unanswer);// 设置为未回答
				if (data != null) {
					img_path_list = data.getStringArrayListExtra("img_path_list");
					select_image_count = data.getIntExtra("image_count", 0);
					// The counters use the "image_count" extra, not img_path_list.size(). The two
					// values are kept apart here.
					photo_number += select_image_count;
					limit_uploadimage_count -= select_image_count;
					// 生成缩略图路径
					cutDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + SysCons.CUT_PICTURES;
					if (select_image_count == 0) {
						if (descripe != null) {
							descripe.setText("单次最多可上传 " + limit_uploadimage_count + " 张 ");
						}
					} else {
						if (descripe != null) {
							descripe.setText(this.getString(R.string.activity55)
									+ photo_number
									+ this.getString(R.string.activity58)
									+ this.getString(R.string.activity73) + limit_uploadimage_count + this.getString(R.string.activity58));
						}
					}
					if (img_path_list.size() > 0) {
						for (int i = 0; i < img_path_list.size(); i++) {

							// 本地图片
							String iPath = img_path_list.get(i);

							// 如果本地照片数量大于限定数量，不保存
							if (limit_uploadimage_count > -1) {
								StringBuffer myGPSBuf = new StringBuffer();
								StringBuffer myTimeBuf = new StringBuffer();
								// 获取修改照片名称
								modifyPictureName = DateTime.getGalleryPictureDate();
								File cutfile = new File(cutDir + modifyPictureName);
								Bitmap btmp = ImageUtil.decodeFile(iPath);// 缩放图片到合适大小
								String picturename = "";
								String sFileName = "" + img_path_list.get(i);
								String lonLat ;
								String myTime;
								// If reading EXIF throws, both the GPS and the time fall back to
								// "PPZ". The degree/minute/second values are converted by Tools
								// into one value and joined with a space.
								try {
									ExifInterface exif = new ExifInterface(sFileName);
									String lon = exif.getAttribute("GPSLongitude"); // 判断图片是否有经纬度，如果有则进行绑定
									String lat = exif.getAttribute("GPSLatitude");

									myTime = exif.getAttribute("DateTime"); // 获取图片时间

									lon = "" + Tools.getXiaoShuDianFromDuFenMiao(lon);
									lat = "" + Tools.getXiaoShuDianFromDuFenMiao(lat);
									lonLat = lon + " " + lat;
									System.out.println("lonLat = " + lonLat);
									System.out.println("myTime = " + myTime);
								} catch (Exception e) {
									lonLat = "PPZ";
									myTime = "PPZ";
								}
								// 输出流
								try {
									// 不属于照片目录的图片才压缩
									if (!iPath.contains(Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ SysCons.CUT_PICTURES)) {
										FileOutputStream outputstream = new FileOutputStream(
												cutfile.getAbsoluteFile());
										btmp.compress(Bitmap.CompressFormat.JPEG,
												picRatio, outputstream);
										// picturename stays "" if the write above throws. In that
										// case an empty name is still joined into the answer
										// below.
										picturename = cutfile
												.getAbsoluteFile()
												.toString()
												.substring(
														cutfile.getAbsoluteFile()
																.toString()
																.lastIndexOf("/") + 1);
										if (!btmp.isRecycled()) {
											btmp.recycle();// 回收图片所占的内存
										}
										outputstream.flush();
										outputstream.close();

									} else {
										picturename = iPath.substring(iPath
												.lastIndexOf("/") + 1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The upload record stores the original source path, not the
								// recompressed copy.
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(iPath);	//文件全路径
								String myFileName = iPath.substring(iPath.lastIndexOf("/")+1);
								mediaTempSave.setFileName(myFileName); //文件名称
								//更新待上传文件数据信息
								db.save(mediaTempSave);

								// 拼接照片
								myGPSBuf.append(lonLat);
								myTimeBuf.append(myTime);
								String myTimeInf = myTimeBuf.toString();
								String myGPSInf = myGPSBuf.toString();
								// An empty time or an empty GPS string, including the single space
								// left by two empty parts, is stored as "PPZ". This keeps one slot
								// per picture in the ";" lists.
								if (myTimeInf == null || "".equals(myTimeInf)) {
									myTimeInf = "PPZ";
								}

								if (" ".equals(myGPSInf) || "".equals(myGPSInf)
										|| myGPSInf == null)

									myGPSInf = "PPZ";

								System.out.println("myGPSInf = " + myGPSInf);
								System.out.println("myTimeInf = " + myTimeInf);
								// This uses the same rule as the camera case: extend an existing
								// entry with ";" separators, or append a new type "3" entry.
								if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
									if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")) {
										String str = allSaveQuestionAnswer.getAnswers().get(questionNO).getImage();
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(str + ";" + picturename);
										String strGPS = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgGps();
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps(strGPS + ";" + myGPSInf);
										String strTime = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgTime();
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime(strTime + ";" + myTimeInf);
										System.out.println("走到了 = Line4054");
									} else {
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(picturename);
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps(myGPSInf);
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime(myTimeInf);
										System.out.println("走到了 = Line4059");
									}
								} else {
									allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "", picturename, "", "3", myGPSInf, myTimeInf));
									System.out.println("走到了 = Line4044");
								}
								
							}

						}
						if (upload_photo != null) {
							upload_photo.setVisibility(View.VISIBLE);
							// 加载图片缩略图
							Bitmap cacheImage = ImageUtil.getImageThumbnail(
									img_path_list.get(img_path_list.size() - 1),
									Constant.thubWidth, Constant.thubHeight);
							upload_photo.setImageBitmap(cacheImage);
						}
					}
				}
				break;
			case 10:// 双击图片放大返回
				/** 双击放大图片 **/
				if (data != null && data.getExtras().getString("image") != null) {
					if (data.getExtras().getString("image").equals("")) {
						/** 用户删除图片后，清除该题图片 **/
						if (allSaveQuestionAnswer != null
								&& allSaveQuestionAnswer.getAnswers() != null
								&& allSaveQuestionAnswer.getAnswers().size() > questionNO) {
							allSaveQuestionAnswer
									.getAnswers()
									.get(questionNO)
									.setImage(
											data.getExtras()
													.getString("image"));
						}
						if (upload_photo != null) {
							upload_photo.setVisibility(View.GONE);
						}
						iv_answer.setImageResource(R.drawable.answer);
						// After all pictures are removed, the count resets and the limit goes back
						// to the question's full uploadNum. That value must be numeric, or
						// parseInt throws.
						photo_number = 0;
						limit_uploadimage_count = Integer.parseInt(tasks
								.get(questionNO).getUploadNum());
						descripe.setText(this.getString(R.string.activity69)
								+ limit_uploadimage_count + this.getString(R.string.activity58));
					} else {
						allSaveQuestionAnswer
						.getAnswers()
						.get(questionNO)
						.setImage(
								data.getExtras()
										.getString("image"));
						String[] images = data.getExtras().getString("image")
								.split(";");
						if (upload_photo != null) {
							upload_photo.setVisibility(View.VISIBLE);
						}
						try {
							// 加载图片缩略图
							Bitmap bt = ImageUtil
									.getImageThumbnail(
											Environment.getExternalStorageDirectory()
													.getAbsolutePath()
													+ SysCons.CUT_PICTURES
													+ images[images.length - 1],
											Constant.thubWidth,
											Constant.thubHeight);
							// 将图片显示到ImageView中
							upload_photo.setImageBitmap(bt);
							// The counts are rebuilt from the returned list. For example,
							// "a.jpg;b.jpg" with an uploadNum of 5 gives 2 photos and a limit of
							// 3.
							photo_number = images.length;
							limit_uploadimage_count = Integer.parseInt(tasks
									.get(questionNO).getUploadNum())
									- photo_number;
							descripe.setText(this.getString(R.string.activity55)
									+ photo_number
									+ this.getString(R.string.activity58)
									+ this.getString(R.string.activity73) + limit_uploadimage_count + this.getString(R.string.activity58));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 16:// 二维码扫描回传
				if (data != null) {
					String content = data.getExtras().getString("content");
					final TextView twoCodeInfo = (TextView) list.get(questionNO).findViewById(R.id.twoCodeInfo);
					twoCodeInfo.setText(content);// 扫描到的二维码值

					// 判断扫描到的二维码是否等于设置的二维码信息，否，重新扫描
					if (tasks.get(questionNO).getOptionValue() != null
							&& !tasks.get(questionNO).getOptionValue().equals("")) {
						if (isContent(content, tasks.get(questionNO).getOptionValue())) {
							iv_answer.setImageResource(R.drawable.unanswer);// 设置为回答
						} else {
							new AlertDialog.Builder(this)
									.setTitle(this.getString(R.string.activity87))
									.setMessage(this.getString(R.string.activity88))
									.setPositiveButton(this.getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// On a mismatch, confirming re-opens the scanner with
											// request 16, so its result comes back to this same
											// case. SDK 14 and above use CaptureActivity and older
											// releases use CaptureActivity2.
											if(Build.VERSION.SDK_INT >= 14){
												Intent in = new Intent(
														QuestionActivity.this.mContext,
														CaptureActivity.class);
												startActivityForResult(in, 16);
											}else{
												Intent in = new Intent(
														QuestionActivity.this.mContext,
														CaptureActivity2.class);
												startActivityForResult(in, 16);
											}
										}
									})
									.setNegativeButton(this.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancelling a mismatched scan clears the text that
													// was shown. The answered icon stays unset.
													twoCodeInfo.setText("");// 设置为空
												}
											}).show();

						}
					} else {
						iv_answer.setImageResource(R.drawable.unanswer);// 设置为回答
					}

				}
				break;
			case 17:// 选择音频回传
				if (data != null) {
					ImageView audioplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.audioPlay);
					Log.e("选好后音频题此时questionNO是", questionNO + "");
					// 得到音频路径
					Uri uri = data.getData();
					getContentResolver().query(uri, null, null, null, null);
					record_path = VersionTools.getPath(this, uri);
					audioplay.setVisibility(View.VISIBLE);
					// 默认未作答
					iv_answer.setImageResource(R.drawable.unanswer);
					// A newly picked audio file resets the play state, so the next play starts
					// from the beginning.
					isPlay = false;
					isfirst = false;
					try {
						// The resolved path may contain URL escapes. For example, "%20" is decoded
						// to a space before the file name is taken.
						record_path = URLDecoder.decode(record_path, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// audioPlay plays myRecAudioFile: the picked file is the one to play now
					myRecAudioFile = new File(record_path);
					
					System.out.println("音频回传的音频路径---" + record_path);
					try {
						// An existing entry has its answer overwritten with the file name.
						// Otherwise a type "5" answer is appended. The upload record is saved in
						// both branches.
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
							String myFlieName = record_path.substring(record_path.lastIndexOf("/")+1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(record_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(myFlieName);//如果不为空则覆盖
						} else {
							String myFlieName = record_path.substring(record_path.lastIndexOf("/")+1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(record_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "","5"));//如果为空则添加
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 18:// 视频回传
				if (data != null) {
					ImageView videoplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.mediaPlay);
					Log.e("选好后视频题此时questionNO是", questionNO + "");
					videoplay.setVisibility(View.VISIBLE);
					// 选择视频后
					String video_path;
					Uri uri = data.getData();
					getContentResolver().query(uri, null, null, null, null);
					// 得到视频路径
					video_path = VersionTools.getPath(this, uri);
					
					// 默认未作答
					if (iv_answer.isShown()) {
						iv_answer.setImageResource(R.drawable.unanswer);
					}
					Log.e("视频题的video_path=", video_path+"");
					try {
						// outPath keeps the decoded video path for later use.
						video_path = URLDecoder.decode(video_path, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					outPath = video_path;
					try {
						String myFlieName = video_path.substring(video_path.lastIndexOf("/")+1);
						Log.e("走到复制视频了,文件名是", myFlieName+"");
						// This works like the audio case, except the answer type is "6".
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(video_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(myFlieName);//如果不为空则覆盖
						} else {
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(video_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "","6"));//如果为空则添加
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 19: // 4.0以下拍摄视频回传
				// Cases 19 and 20 only act on RESULT_OK. A cancelled recording changes nothing.
				if (resultCode == RESULT_OK) {
					Log.e("4.0以下拍视频回传", "---------------");
					ImageView videoplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.mediaPlay);
					videoplay.setVisibility(View.VISIBLE);
					// 默认未作答
					if (iv_answer.isShown()) {
						iv_answer.setImageResource(R.drawable.unanswer);
					} 
					
					isonClickVideo = true;

					try {

						if (data != null) {
							Uri uri = data.getData();
							
							if (uri != null) {
								// 获取所选视频的真实地址
								Cursor c = getContentResolver().query(uri,
										new String[] { MediaStore.Video.Media.DATA },
										null, null, null);
								String filPath = null;
								String fileName = null;
								// The path comes from the MediaStore DATA column. With no row, the
								// user is told to record again and nothing is saved.
								if (c != null && c.moveToFirst()) {
									filPath = c.getString(0);
									try {
										// Only this branch URL-decodes the path; case 20 uses the
										// column value as it is.
										filPath = URLDecoder.decode(filPath, "UTF-8");
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
							        fileName = filPath.substring(filPath.lastIndexOf("/")+1);
									Log.e("filPath-----------", filPath+"");
									
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
									mediaTempSave.setFilePath(filPath);	//文件全路径
									mediaTempSave.setFileName(fileName); //文件名称
									//更新待上传文件数据信息
									db.save(mediaTempSave);
									
									if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
										allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(fileName);//如果不为空则覆盖
									} else {
										allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "","6"));//如果为空则添加
									}
								} else {
									Tools.getToast(mContext,
											"视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case 20:
				// 4.0以上拍摄视频回传
				if (resultCode == RESULT_OK) {
					Log.e("4.0以上拍视频回传", "---------------");

					ImageView videoplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.mediaPlay);
					// 默认未作答
					if (iv_answer.isShown()) {
						iv_answer.setImageResource(R.drawable.unanswer);
					}
					videoplay.setVisibility(View.VISIBLE);

					isonClickVideo = true;


					try {

						if (data != null) {
							Uri uri = data.getData();
							
							if (uri != null) {
								// 获取所选视频的真实地址
								Cursor c = getContentResolver().query(uri,
										new String[] { MediaStore.Video.Media.DATA },
										null, null, null);
								String filPath = null;
								String fileName = null;
								if (c != null && c.moveToFirst()) {
									filPath = c.getString(0);
									fileName = filPath.substring(filPath.lastIndexOf("/")+1);
									Log.e("filPath-----------", filPath);
									outPath = filPath;
									
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
									mediaTempSave.setFilePath(filPath);	//文件全路径
									mediaTempSave.setFileName(fileName); //文件名称
									//更新待上传文件数据信息
									db.save(mediaTempSave);
									
									if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
										allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(fileName);//如果不为空则覆盖
									} else {
										allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "","6"));//如果为空则添加
									}
								} else {
									Tools.getToast(mContext,
											"视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 23://选择分类题回传
				// set3 collects the positions of category rows that have a real answer (not empty
				// and not "-1") or an image. Here it is only ever added to.
				if (data != null&&map_pinleiUI!=null) {

					String pinleiId_waiceng = data
							.getStringExtra("pinleiPositionId");// 父classify的position
					String[] myArr1 = data.getStringArrayExtra("myArr1");
					// sqlEscapeString quotes the id, so it is compared as an SQL string literal.
					List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class,"pinleiId ="+ DatabaseUtils.sqlEscapeString(String.valueOf(pinleiId_waiceng)));
					if (answers_pinleiList!=null&&answers_pinleiList.size()>0) {
						for (int i = 0; i < answers_pinleiList.size(); i++) {
							String myAnswer = answers_pinleiList.get(i).getAnswer();
							String myImage = answers_pinleiList.get(i).getImage();
							if ((myAnswer != null && !"".equals(myAnswer) && !"-1".equals(myAnswer))|| (myImage != null && !"".equals(myImage))) {// 判断已选中的position
								set3.add(answers_pinleiList.get(i).getPosition());
							}
						}
					}

					// The list and its adapter are looked up by their keys with the parent id
					// added. Setting the adapter again redraws the rows.
					ListView listView_huichuan = (ListView) map_pinleiUI
							.get("listView"
									+ pinleiId_waiceng);
					SortAdapter sortAdapter_huichuan = (SortAdapter) map_pinleiUI
							.get("mAdapter"
									+ pinleiId_waiceng);

					if (myArr1 != null && listView_huichuan != null
							&& sortAdapter_huichuan != null && linearLayout_pinlei!=null) {


						listView_huichuan.setAdapter(sortAdapter_huichuan);
						sortAdapter_huichuan.notifyDataSetChanged();
					}
				}
				break;
			case 24: {//分页分类拍照
				// The photo belongs to the last recorded click position, which is kept with the
				// saved state if the screen is recreated while the camera is open.
				String myClickPosition = (String) takePhotoPositions.get(takePhotoPositions.size()-1);
				System.out.println("分页题拍照回传的照片"+myClickPosition);
				if (radio!=null&&!radio.equals("")){
					if (radio.equals("0")){
						compress = 3;
					}else {
						compress = Integer.parseInt(radio);
					}
				}else {
					compress = 3;
				}
				if (compress == 1) {
					int maxcompress = Constant.maxcompress;
				} else if (compress == 2) {
					int midcompress = Constant.midcompress;
				} else if (compress == 3) {
					int mincompress = Constant.mincompress;
				}
				FileOutputStream fileOutputStream = null;//文件输出流
				// The capture name and folders come from the fields set in case 1, and the JPEG
				// quality from picRatio at the top.
				File file = new File(tempImageDir, tempName);
				String takePhotoPath_pinlei = new File(dcimDir, tempName).getAbsolutePath();// 拍照后的图片路径
				System.out.println("takePhotoPath_pinlei = " + takePhotoPath_pinlei);
				if (file.exists()) {
					boolean photoSaved = false;
					try {
						takePictureTime = DateTime.getDate();
						Bitmap bt = ImageUtil.decodeFile(file.getAbsolutePath());// 缩放图片到合适大小
						// 保存水印图片到指定目录
						int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());// 读取图片角度
						if (degree != 0)
							bt = ImageUtil.rotaingImageView(degree, bt);// 进行图片旋转
						fileOutputStream = new FileOutputStream(takePhotoPath_pinlei);//文件输出流
						isMark = this.getIntent().getExtras().getString("isMark");
						if (!"0".equals(isMark)) {
							if (userInfo!=null&&!"".equals(userInfo.getMyLocationDesc())&&userInfo.getMyLocationDesc()!=null)
							bt = ImageUtil.createWaterBitmap(bt, userInfo.getMyLocationDesc(), takePictureTime);
							else {
								SharedPreferences settings_isFirstStart = getSharedPreferences(
										"MY_GPS_ADDRESS", MODE_PRIVATE);
								String myRealAddress = settings_isFirstStart.getString("Address", "");
								bt = ImageUtil.createWaterBitmap(bt, myRealAddress, takePictureTime);
							}
						}
						// 拍照后,insert文件的时候记录文件上传信息
						MediaTempSave mediaTempSave = new MediaTempSave();
						// On category pages, the upload record uses id_GloQuestion as the task and
						// the clicked position as the question id.
						mediaTempSave.setTaskId(id_GloQuestion);
						mediaTempSave.setQuestionId(myClickPosition);
						mediaTempSave.setFilePath(takePhotoPath_pinlei);	//文件全路径
						String myFileName = takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/")+1);
						mediaTempSave.setFileName(myFileName); //文件名称
						//更新待上传文件数据信息
						db.save(mediaTempSave);
						bt.compress(Bitmap.CompressFormat.JPEG, picRatio, fileOutputStream);// 将图片压缩率为picRatio，写入输出流
						ImageUtil.galleryAddPic(QuestionActivity.this, takePhotoPath_pinlei);// 拍照后添加图片到相册
						cutPicturesPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ SysCons.CUT_PICTURES
								+ takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);
						// 拍照后,复制到缩略图片
						Tools.copy(takePhotoPath_pinlei, cutPicturesPath);
						if (!bt.isRecycled())
							bt.recycle();// 回收图片所占的内存
						photoSaved = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fileOutputStream != null) {
								fileOutputStream.flush();
								fileOutputStream.close();
								fileOutputStream = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					FileUtils.deleteTempFile(file.getAbsolutePath());// 删除拍照产生的临时图片
					if (!photoSaved) {
						break;
					}
					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myClickPosition);
					ImageView imageViewIvAnswerTakePhoto = (ImageView) map_fenye.get("imageViewIvAnswer" + myClickPosition);
					String img_path = takePhotoPath_pinlei ;

					// The page thumbnail is decoded at four times the usual thumbnail size.
					Bitmap bitmapTakePhoto = ImageUtil.getImageThumbnail(img_path, Constant.thubWidth*4, Constant.thubHeight*4);
					iconImageViewTakePhoto.setImageBitmap(bitmapTakePhoto);
					// 保存图片路径
					List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class,"qid =" + DatabaseUtils.sqlEscapeString(String.valueOf(myClickPosition)));
					StringBuffer stringBuffer = new StringBuffer();

					StringBuffer stringBufferGPS = new StringBuffer();
					StringBuffer stringBufferTime = new StringBuffer();
					// Earlier pictures for this qid are carried over with ";" before the row is
					// deleted and saved again. For example, "a.jpg" becomes "a.jpg;b.jpg" and
					// "PPZ" becomes "PPZ;PPZ".
					if (answers_pinleis_db!=null && answers_pinleis_db.size()>0) {
						stringBuffer.append(answers_pinleis_db.get(0).getImage());
						stringBuffer.append(";");
						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						
						stringBufferGPS.append(answers_pinleis_db.get(0).getImgGps());
						stringBufferGPS.append(";");
						stringBufferGPS.append("PPZ");
						stringBufferTime.append(answers_pinleis_db.get(0).getImgTime());
						stringBufferTime.append(";");
						stringBufferTime.append("PPZ");
						deleteLastData(myClickPosition);
					}else {
						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						stringBufferTime.append("PPZ");
						stringBufferGPS.append("PPZ");
					}

					System.out.println("分页拍的照片:" + stringBuffer.toString());
					if (imageViewIvAnswerTakePhoto!=null)
					{
						imageViewIvAnswerTakePhoto.setImageResource(R.drawable.unanswer);
					}
					// Every save writes a new type "3" row with position 0, an empty item id and
					// mustAnswer "1".
					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setType("3");
					answers_pinlei.setQid(myClickPosition);
					answers_pinlei.setImage(stringBuffer.toString());
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					answers_pinlei.setImgGps(stringBufferGPS.toString());
					answers_pinlei.setImgTime(stringBufferTime.toString());
					db.save(answers_pinlei);

					// The click handler captures the joined names as they are at this moment. A
					// later capture installs a fresh handler.
					final String myImgPathPaiZ = stringBuffer.toString();
					final String myQid = myClickPosition;
					
					iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 双击图片放大查看
							Intent in = new Intent(QuestionActivity.this,
									ImagesShow_pinlei.class);
							in.putExtra("image", myImgPathPaiZ);
							// 图片所选题目ID，用于区分单独类型、分页类型的图片返回
							in.putExtra("qid_pinlei", myQid);
							startActivityForResult(in, 26);
						}
					});
				}
				break;
			}
			case 25:// 分页分类选择本地图片
				if (data != null) {
					List<String> img_path_list = data
							.getStringArrayListExtra("img_path_list");
					final String id_QuesPinLei = data.getStringExtra("id_QuesPinLei");
					// 小问题的Qid
					ImageView iconImageViewXiangCe = (ImageView) map_fenye.get("imageView" + id_QuesPinLei);
					ImageView imageViewIvAnswerXiangCe = (ImageView) map_fenye.get("imageViewIvAnswer"+ id_QuesPinLei);

					if (img_path_list != null && !img_path_list.isEmpty()) {
						// 生成缩略图
						Bitmap bitmapXiangCe = ImageUtil.getImageThumbnail(img_path_list.get(img_path_list.size()-1), Constant.thubWidth,Constant.thubHeight);
						iconImageViewXiangCe.setImageBitmap(bitmapXiangCe);

						// 保存图片路径
						StringBuffer myImgPath = new StringBuffer();

						StringBuffer myGPSBuf = new StringBuffer();
						StringBuffer myTimeBuf = new StringBuffer();
						String lat="";
						String lon="";
						// The picture is copied into CUT_PICTURES under its own file name, so the
						// viewer can find it by name. A failed copy is only logged.
						for (int i = 0; i < img_path_list.size(); i++) {
							//本地图片
							String myPath = Environment.getExternalStorageDirectory().getAbsolutePath()
									+ SysCons.CUT_PICTURES+ img_path_list.get(i).substring(img_path_list.get(i).lastIndexOf("/") + 1);
							System.out.println("img_path_list.get(i) = "+img_path_list.get(i));

							String lonLat ;
							String myTime;

							String sFileName = "" + img_path_list.get(i);
							
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(id_GloQuestion);
							mediaTempSave.setQuestionId(id_QuesPinLei);
							mediaTempSave.setFilePath(sFileName);	//文件全路径
							String myFileName = sFileName.substring(sFileName.lastIndexOf("/")+1);
							mediaTempSave.setFileName(myFileName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							
							try {
								ExifInterface exif = new ExifInterface(sFileName);
								lon = exif.getAttribute("GPSLongitude"); // 判断图片是否有经纬度，如果有则进行绑定
								lat = exif.getAttribute("GPSLatitude");

								myTime = exif.getAttribute("DateTime"); // 获取图片时间
								lon = "" + Tools.getXiaoShuDianFromDuFenMiao(lon);
								lat = "" + Tools.getXiaoShuDianFromDuFenMiao(lat);
								lonLat = lon + " " + lat;
								System.out.println("lonLat = " + lonLat);
								System.out.println("myTime = " + myTime);
							} catch (Exception e) {
								lonLat = "PPZ";
								myTime = "PPZ";
							}



							try {
								//复制到照片目录下
								Tools.copy(img_path_list.get(i), myPath);
							} catch (IOException e) {
								e.printStackTrace();
							}

							// An empty longitude or latitude, or both empty, stores "PPZ" for that
							// picture's slot.
							if ( " ".equals(lonLat) || "".equals(lon) || "".equals(lat)) {
								lonLat ="PPZ";
							}
							if ("".equals(myTime) || myTime==null) {
								myTime ="PPZ";
							}

							// 拼接照片
							if (i == img_path_list.size() - 1) {
								myImgPath.append(getImgFromPath(img_path_list.get(i)));
								
								myGPSBuf.append(lonLat);
								myTimeBuf.append(myTime);
							} else {
								myImgPath.append(getImgFromPath(img_path_list.get(i)) + ";");
								
								myGPSBuf.append(lonLat+";");
								myTimeBuf.append(myTime+";");
							}
						}

						StringBuffer stringBuffer = new StringBuffer();
						List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class,"qid =" + DatabaseUtils.sqlEscapeString(String.valueOf(id_QuesPinLei)));
						// Only the last existing row for this qid is prefixed to the new names, with
						// its GPS and time entries.
						if (answers_pinleiList!=null&&answers_pinleiList.size()>0) {
							String myLastImg = answers_pinleiList.get(answers_pinleiList.size()-1).getImage();
							String[] myLastImgs = myLastImg.split(";");
							myGPSBuf.insert(0, QuestionPinleiActivity.alignToImages(myLastImg, answers_pinleiList.get(answers_pinleiList.size()-1).getImgGps(), myLastImgs) + ";");
							myTimeBuf.insert(0, QuestionPinleiActivity.alignToImages(myLastImg, answers_pinleiList.get(answers_pinleiList.size()-1).getImgTime(), myLastImgs) + ";");
							stringBuffer.append(myLastImg);
							stringBuffer.append(";");
							deleteLastData(id_QuesPinLei);
						}

						if (imageViewIvAnswerXiangCe!=null)
						{
							imageViewIvAnswerXiangCe.setImageResource(R.drawable.unanswer);
						}
						// 保存图片路径
						stringBuffer.append(myImgPath.toString());
						Answers_pinlei answers_pinlei = new Answers_pinlei();
						answers_pinlei.setQid(id_QuesPinLei);
						answers_pinlei.setImage(stringBuffer.toString());
						System.out.println("分页选的照片:" + stringBuffer.toString());
						answers_pinlei.setType("3");
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
						answers_pinlei.setPosition(0);
						answers_pinlei.setPinleixiangId("");
						answers_pinlei.setMustAnswer("1");
						
						String myTimeInf = myTimeBuf.toString();
						String myGPSInf = myGPSBuf.toString();
						if (myTimeInf == null || "".equals(myTimeInf)) {
							myTimeInf = "PPZ";
						}

						if (" ".equals(myGPSInf) || "".equals(myGPSInf)
								|| myGPSInf == null)

							myGPSInf = "PPZ";

						answers_pinlei.setImgGps(myGPSInf);
						answers_pinlei.setImgTime(myTimeInf);
						System.out.println("myGPSBuf = " + myGPSInf);
						System.out.println("myTimeBuf = " + myTimeInf);
						
						db.save(answers_pinlei);

						final String myImgPaths = stringBuffer.toString();

						
						iconImageViewXiangCe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// 双击图片放大查看
								Intent in = new Intent(QuestionActivity.this,
										ImagesShow_pinlei.class);
								in.putExtra("image", myImgPaths);
								// 图片所选题目ID，用于区分单独类型、分页类型的图片返回
								in.putExtra("qid_pinlei", id_QuesPinLei);
								
								startActivityForResult(in, 26);
							}
						});
					}
				}
				break;
			case 26:// 分页分类悬浮窗图片返回
				if (data != null) {
					String myImages = data.getExtras().getString("image");
					String myQidPinleis = data.getExtras().getString("qid_pinlei");

					//保存图片
					if (!"".equals(myImages)) {
						List<Answers_pinlei> oldRows = db.findAllByWhere(Answers_pinlei.class, "qid =" + DatabaseUtils.sqlEscapeString(String.valueOf(myQidPinleis)));
						Answers_pinlei oldRow = (oldRows != null && oldRows.size() > 0) ? oldRows.get(oldRows.size() - 1) : null;
						deleteLastData(myQidPinleis);
						String[] myImage = myImages.split(";");
						System.out.println("分页悬浮回的照片:" + myImages);

						Answers_pinlei answers_pinlei = new Answers_pinlei();
						answers_pinlei.setType("3");
						answers_pinlei.setQid(myQidPinleis);
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setImage(myImages);
						answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
						answers_pinlei.setPosition(0);
						answers_pinlei.setPinleixiangId("");
						answers_pinlei.setMustAnswer("1");
						if (oldRow != null) {
							answers_pinlei.setImgGps(QuestionPinleiActivity.alignToImages(oldRow.getImage(), oldRow.getImgGps(), myImage));
							answers_pinlei.setImgTime(QuestionPinleiActivity.alignToImages(oldRow.getImage(), oldRow.getImgTime(), myImage));
						}
						db.save(answers_pinlei);



						// 显示缩略图片
						ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
						ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);


						if (ImageViewXuanFu!=null) {
							ImageViewXuanFu.setImageResource(R.drawable.unanswer);
						}


						//本地图片
						String img_path = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + myImage[myImage.length - 1];
						Bitmap bitmap = ImageUtil.decodeFile(img_path, Constant.thubWidth, Constant.thubHeight);
						iconImageViewTakePhoto.setImageBitmap(bitmap);

						final String finalMyAnswers = myImages;
						final String myQid = myQidPinleis;
						// The viewer handler is installed only while imageFlag is set.
						if (imageFlag) {
							iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 双击图片放大查看
									Intent in = new Intent(QuestionActivity.this,ImagesShow_pinlei.class);
									in.putExtra("image", finalMyAnswers);
									// 图片所选题目ID，用于区分单独类型、分页类型的图片返回
									in.putExtra("qid_pinlei", myQid);
									startActivityForResult(in, 26);
								}
							});
						}
					} else {
						ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);
						if (ImageViewXuanFu!=null) {
							ImageViewXuanFu.setImageResource(R.drawable.answer);
						}
						deleteLastData(myQidPinleis);
						ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
						iconImageViewTakePhoto.setImageBitmap(null);
						iconImageViewTakePhoto.setOnClickListener(null);
					}

				}
				break;
			default:
				break;
			}
		} catch (Throwable thrown) {
			// Every throwable from the handling above is passed through rethrow and thrown again.
			throw rethrow(thrown);
		}
	}

	/**
	 * onActivityResult 中捕获的异常原样抛出：RuntimeException/Error 直接抛出，其余包装为 RuntimeException
	 */
	private static RuntimeException rethrow(Throwable thrown) {
		if (thrown instanceof Error)
			throw (Error) thrown;
		if (thrown instanceof RuntimeException)
			return (RuntimeException) thrown;
		return new RuntimeException(thrown);
	}

	/**
	 * 判断添加多个标签的用户选择的TAG在不在原有选项里
	 * 
	 * @param content
	 * @param twoCodeOption 以分号分隔的选项
	 * @return 是否在选项里
	 */
	private Boolean isContent(String content, String twoCodeOption) {
		// Exact, case-sensitive match against each ';'-separated option. For "a;b", "b" matches
		// and " b" does not. A null content or option string throws.
		String[] contents = twoCodeOption.split(";");
		for (int i = 0; i < contents.length; i++) {
			if (content.equals(contents[i])) {
				return true;
			}
		}
		return false;
	}

	private void showNextQuestion() {
		// On the last question nothing happens; questionNO never passes tasks.size() - 1. With 5
		// questions, index 4 stays at 4.
		if (questionNO == tasks.size() - 1) {
		} else {
			settleAnimation();
			// 答题结束后
			if (questionNO == tasks.size() - 2) {
				questionNO++;
				endTaskButtonLayout.setVisibility(View.VISIBLE);

			} else {
				questionNO++;
			}
		}
	}

	/**
	 * Same stepping rule as showNextQuestion, used on the category path.
	 */
	private void showNextQuestionPinlei() {
		if (questionNO == tasks.size() - 1) {

		} else {
			settleAnimation();
			// 答题结束后
			if (questionNO == tasks.size() - 2) {
				questionNO++;
				endTaskButtonLayout.setVisibility(View.VISIBLE);

			} else {
				questionNO++;
			}
		}

	}

	public void videoShow(File vPath) {
		if (vPath != null) {
			File file = new File(vPath.getAbsoluteFile().toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}
	}

	public void videoShowPath(String vPath) {
		if (vPath != null) {
			File file = new File(vPath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.endTaskQuickCommit:

			// Advance to the slot after the last question so answers are collected. If
			// endTaskNoAnswer is set (a required answer was missing), the index is stepped back so
			// the user stays on the current question.
			next(questionNO + 1);
			if (!endTaskNoAnswer) {
				uploadPicDialog.show();
				savePinleiAnswers();
				new MyUploadMedia(allSaveQuestionAnswer, this,
						getCurrentVersion(this)).upload(unUploadNum);

			} else {
				questionNO--;
			}
			break;
		case R.id.endTaskLaterCommit:
			// Same rule as quick commit: step forward, and step back with questionNO-- when the
			// last required answer is missing.
			next(questionNO + 1);
			if (!endTaskNoAnswer) {
				String fileName = allSaveQuestionAnswer.getResponseId()
						+ ".dat";
				// The end time is fixed before the snapshot is written, so a resumed later commit
				// keeps the time of this pause rather than the time of resumption.
				allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
				// 终止时保存品类导入的标示
				savePinleiAnswers();
				// serialize starts the next screen and finishes this activity on success. The two
				// delete calls after it still run, because finish() does not stop the current
				// method.
				serialize(SysCons.LATER_ANSWERS, fileName,
						allSaveQuestionAnswer);
				// The crash-recovery copy under TEMP_SAVE is dropped once the later-commit copy
				// exists, so the task is not restored from two places.
				delTempSave();
				deletePinleiAnswers();

			} else {
				questionNO--;
			}
			System.out.println("暂存="+convertJSON(allSaveQuestionAnswer));
			break;

		}
	}

	private void tempSave() {
		serialize1(SysCons.TEMP_SAVE,
				allSaveQuestionAnswer.getSubTaskId() + ".dat",
				allSaveQuestionAnswer);
	}

	private void delTempSave() {

		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + SysCons.TEMP_SAVE + "/"
				+ allSaveQuestionAnswer.getSubTaskId() + ".dat");
		if (file.exists()) {
			file.delete();
		}
	}

	private void delCrushAnswer() {
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + SysCons.SAVE_ANSWERS_FOR_CRUSH + "/"
				+ allSaveQuestionAnswer.getSubTaskId() + ".dat");
		if (file.exists()) {
			file.delete();
		}
	}

	private void submitNow() {
		allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json",
				convertJSON(allSaveQuestionAnswer));
		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						// Only retCode "100" counts as accepted. Any other code keeps the local
						// copies and shows the server message.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							Tools.getToast(mContext,
									getString(R.string.activity93),
									Toast.LENGTH_SHORT).show();
							// Local copies are deleted only after the server accepts the answers,
							// so a failed post can still be recovered.
							delCrushAnswer();
							delTempSave();
							deletePinleiAnswers();
							// When taskId equals subTaskId there is no parent task, so the share
							// screen returns to the tab group. Otherwise the destination depends
							// on addressStatus.
							if (allSaveQuestionAnswer.getTaskId().equals(
									allSaveQuestionAnswer.getSubTaskId())) {
								Intent intent = new Intent(mContext,
										ShareTaskActivity.class);
								intent.putExtra("myType", "TabActivityGroup");
								intent.putExtra("myTitle",
										allSaveQuestionAnswer.getTitle());
								intent.putExtra("myReward",
										allSaveQuestionAnswer.getReward());
								startActivity(intent);
								finish();

							} else {
								// Status "0" returns to the tab group. Any other status returns to
								// the task description, which needs the extras passed to this
								// activity.
								if ("0".equals(allSaveQuestionAnswer.getAddressStatus())) {
									if (mustAnswer && endTaskNoAnswer) {
										Tools.getToast(mContext,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										endTaskNoAnswer = true;
										Log.e("最后必答题提交", "Line3964");

									} else {
										Intent intent = new Intent(mContext,
												ShareTaskActivity.class);
										intent.putExtra("myType",
												"TabActivityGroup");
										intent.putExtra("myTitle",
												allSaveQuestionAnswer.getTitle());
										intent.putExtra("myReward",
												allSaveQuestionAnswer.getReward());
										startActivity(intent);
										finish();
									}

								} else {
									if (mustAnswer && endTaskNoAnswer) {
										Tools.getToast(mContext,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										endTaskNoAnswer = true;
										Log.e("最后必答题提交", "Line3976");

									} else {
										Intent intent = new Intent(mContext,
												ShareTaskActivity.class);
										intent.putExtra("myType",
												"TaskDescripeActivity");
										intent.putExtra("myTitle",
												allSaveQuestionAnswer.getTitle_son());
										intent.putExtra("myReward",
												allSaveQuestionAnswer.getReward());
										intent.putExtra("owner_id",
												getIntent().getExtras().getString(
														"owner_id"));
										intent.putExtra("isMark",
												getIntent().getExtras().getString(
														"isMark"));
										intent.putExtra("count",
												getIntent().getExtras().getString(
														"count"));
										intent.putExtra("cycle",
												getIntent().getExtras().getString(
														"cycle"));
										intent.putExtra("bphone",
												getIntent().getExtras().getString(
														"bphone"));
										intent.putExtra("bcredit",
												getIntent().getExtras().getString(
														"bcredit"));
										intent.putExtra("rangeV2",
												getIntent().getExtras().getString(
														"rangeV2"));
										intent.putExtra("taskId",
												allSaveQuestionAnswer.getTaskId());
										intent.putExtra("addressStatus", "1");
										startActivity(intent);
										finish();

									}

								}
							}
						} else {
							uploadPicDialog.dismiss();
							// A rejected submission clears submitSuccess, and the upload dialog is
							// closed so the user can retry.
							submitSuccess = false;
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						uploadPicDialog.dismiss();
						submitSuccess = false;
						Tools.getToast(
								mContext,
								getResources().getString(
										R.string.timeoutnew),
								Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1);
					}

				});

	}

	private void sendUploadPicLog(String logString) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("crashInfo", logString);
		params.put("filename", "uploadpiclog");
		client.post(SysCons.CRASH_INFO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						uploadPicDialog.dismiss();
						Tools.getToast(mContext, getString(R.string.activity93),
								Toast.LENGTH_SHORT).show();
						Intent resultIntent = new Intent();
						// Result code 1 tells the caller the upload has ended. The log post
						// finishes the activity only on success; on failure it stays open with the
						// dialog showing.
						setResult(1, resultIntent);
						finish();
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	private void submitUncompletedNow() {
		allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
		Log.e("QuestionActivity", "submitUncompletedNow走到了");
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json",
				convertJSON(allSaveQuestionAnswer));
		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						// For an incomplete submission only the crash copy is removed. The
						// temporary and category copies are kept so the task can be resumed.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							uploadPicDialog.dismiss();
							delCrushAnswer();
							Intent resultIntent = new Intent();
							setResult(1, resultIntent);
							finish();
						} else {
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						uploadPicDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(
										R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Writes under <external>/<path>/<subTaskId>/<fileName>, creating folders as needed. On
	 * success it leaves for the tab group or the task description; on an I/O error it only shows a
	 * toast and stays here.
	 */
	private void serialize(String path, String fileName,
			AllSaveQuestionAnswer allSaveQuestionAnswer) {
		FileOutputStream fs;
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getPath();
			File file1 = new File(filePath + File.separator + path
					+ File.separator + allSaveQuestionAnswer.getSubTaskId());
			if (file1.exists()) {
			} else {
				file1.mkdirs();
			}

			File file = new File(file1.getAbsolutePath() + "/" + fileName);
			fs = new FileOutputStream(file);
			// The object graph must be Serializable; otherwise writeObject throws an IOException,
			// which is caught below.
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			// If writeObject throws, this close is skipped and the stream is left open.
			os.close();
			Toast.makeText(mContext, getString(R.string.activity91),
					Toast.LENGTH_LONG).show();
			Log.e("项目暂存serialize", "走到了");

			if ("0".equals(allSaveQuestionAnswer.getAddressStatus())) {
				Intent intent = new Intent(mContext, TabActivityGroup.class);
				startActivity(intent);
				finish();

			} else {
				Intent intent = new Intent(this, TaskDescripeActivity.class);

				intent.putExtra("owner_id", getIntent().getExtras()
						.getString("owner_id"));
				intent.putExtra("isMark", getIntent().getExtras()
						.getString("isMark"));
				intent.putExtra("count",
						getIntent().getExtras().getString("count"));
				intent.putExtra("cycle",
						getIntent().getExtras().getString("cycle"));
				intent.putExtra("bphone",
						getIntent().getExtras().getString("bphone"));
				intent.putExtra("bcredit",
						getIntent().getExtras().getString("bcredit"));
				intent.putExtra("rangeV2",
						getIntent().getExtras().getString("rangeV2"));
				intent.putExtra("taskId", allSaveQuestionAnswer.getTaskId());
				intent.putExtra("addressStatus", "1");
				startActivity(intent);
				finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.activity142),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.activity142),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A quiet variant with no subTaskId subfolder, no toast and no navigation. It is used for
	 * automatic saves, where leaving the screen would be wrong.
	 */
	private void serialize1(String path, String fileName,
			AllSaveQuestionAnswer allSaveQuestionAnswer) {
		FileOutputStream fs;
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getPath();
			// Here path is joined with a separator. delTempSave builds its path with no separator
			// before TEMP_SAVE, so the two agree only if TEMP_SAVE starts with '/'.
			File file1 = new File(filePath + File.separator + path);
			if (file1.exists()) {
			} else {
				file1.mkdirs();
			}

			File file = new File(file1.getAbsolutePath() + "/" + fileName);
			fs = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 拍照
	private void takePicture(long currentTime) {
		Log.d("开始创建拍照", "开始创建拍照");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempName = DateTime.getPhotoFileName(currentTime);
			// 创建临时图片保存路径
			tempImageDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
			File dir = new File(tempImageDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dcimDir = SysCons.SAVE_PICTURES;
			File dicmDirFile = new File(dcimDir);
			if (!dicmDirFile.exists()) {
				dicmDirFile.mkdirs();
			}
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.CUT_PICTURES;
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}
			// The camera writes the full image to tempImageDir/tempName. tempName is kept in a
			// field so onActivityResult can find the file.
			File file = new File(tempImageDir, tempName);
			// limit_uploadimage_count is static and shared by all instances. At 0 or below the
			// camera does not start and a limit message is shown.
			if (limit_uploadimage_count > 0) {
				Uri u = Uri.fromFile(file);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				intent.putExtra("return-data", true);
				// Request code 1 is camera capture; 2 is album selection.
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.picture_limit),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, getString(R.string.activity94),
					Toast.LENGTH_LONG).show();
		}
	}

	// 从相册获取图片
	private void selectPicture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 创建裁剪后图片存储路径
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.CUT_PICTURES;
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}

			// The album list is loaded synchronously into static state before BucketListActivity
			// starts, because that screen reads it from there.
			ImageManager.bucketList = ImageManager
					.loadAllBucketList(mContext);

			Intent intent = new Intent();
			intent.setClass(mContext, BucketListActivity.class);
			startActivityForResult(intent, 2);

		} else {
			Toast.makeText(mContext, getString(R.string.activity94),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the upload log from the answer's identity fields and a copy of the picture list,
	 * added in the list's order.
	 */
	private void initLogInfo(
			AllSaveQuestionAnswer allSaveQuestionAnswer,
			ArrayList<UpLoadPicture> picList) {
		upLoadPictureLog = new UpLoadPictureLog();
		upLoadPictureLog.setPhone(allSaveQuestionAnswer.getPhone());
		upLoadPictureLog.setTaskId(allSaveQuestionAnswer.getTaskId());
		upLoadPictureLog.setSubTaskId(allSaveQuestionAnswer.getSubTaskId());
		upLoadPictureLog.setTitle(allSaveQuestionAnswer.getTitle());
		upLoadPictureLog.getUpLoadPictures().addAll(picList);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Once the task has been updated, nothing is saved, so stale state is not restored over
		// the new task.
		if (!hasUpdateTask) {
			System.out.println("中端答题后保存答案");
			// The stored number is one-based: index 2 is saved as 3. The Bundle keeps the
			// zero-based questionNO.
			allSaveQuestionAnswer.setQuestionNO(questionNO + 1);
			// A disk copy is written as well, because the Bundle is lost if the process dies.
			tempSave();
			outState.putSerializable("allSaveQuestionAnswer",
					allSaveQuestionAnswer);
			outState.putString("upStatus", upStatus);
			outState.putString("addressStatus", addressStatus);
			outState.putString("locations", locations);
			outState.putString("title", title);
			outState.putString("webUrl", webUrl);
			outState.putParcelableArrayList("tasks", tasks);
			outState.putInt("questionNO", questionNO);
			outState.putString("radio", radio);
			outState.putLong("currentTime", currentTime);
			outState.putString("tempName", tempName);
			outState.putString("tempImageDir", tempImageDir);
			outState.putString("dcimDir", dcimDir);
			outState.putStringArrayList("takePhotoPositions", new ArrayList<String>(takePhotoPositions));
			Log.d("questionNO", questionNO + "");
			outState.putSerializable("userInfo", userInfo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mFinalBitmap != null) {
			mFinalBitmap.onResume();

		}
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mFinalBitmap != null) {
			mFinalBitmap.onPause();
		}
		MobclickAgent.onPause(mContext);

	}

	@Override
	protected void onDestroy() {
		// The player and recorder are stopped before release of the screen. MediaRecorder.stop
		// throws if recording never started.
		if (mp != null) {
			mp.stop();
			mp = null;
		}
		if (mr != null) {
			mr.stop();
			mr = null;
		}

		if (mFinalBitmap != null) {
			mFinalBitmap.onDestroy();
		}

		super.onDestroy();
	}

    public void getPinleiData(String id_pinleiTiHao, View view, Boolean isHuiTian) {
        List myPinlei = null;
        questionTitle_pinlei.clear();
        List taskPinleis = new ArrayList();
        select_item = -1;
        set3.clear();

        List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class,"subjectId =" +
                sqlLiteral(taskId));

        if (questionsPinleiToDBList != null && questionsPinleiToDBList.size() > 0) {
            // Only the last stored row for this subject is parsed; older rows for the same taskId
            // are ignored, so the most recently appended row wins.
            String myContent = questionsPinleiToDBList.get(questionsPinleiToDBList.size() - 1).getQuestionData();
            System.out.println("pinleiti data=" + myContent);
            Gson gson = new Gson();
            questionRetData_pinleiList = gson.fromJson(myContent, QuestionRetData_PinleiList.class);
            // Anything other than retCode "100" leaves the list view untouched and registers
            // nothing in map_pinleiUI.
            if ("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())) {
                List<RetData_pinleiSmallList> retData_pinleiList = questionRetData_pinleiList.getRetData_pinleiList();

                for(int i=0; i< retData_pinleiList.size(); i++) {
                    RetData_pinleiSmallList retData_pinleiSmallList = retData_pinleiList.get(i);
                    // No break, so if several entries share the same title id the last match wins;
                    // if none match, myPinleiquestions keeps whatever an earlier call left in it,
                    // since it is a field and is not cleared here.
                    if(id_pinleiTiHao.equals(retData_pinleiSmallList.getId_pinlei_title())) {
                        myPinlei = retData_pinleiSmallList.getRetData_pinlei().getTask_pinleis();
                        myPinleiquestions = myPinlei;
                    }
                }
                if(myPinleiquestions != null && myPinleiquestions.size() > 0 ){
                    for(int i=0;i<myPinleiquestions.size();i++){
                        Task_pinlei question_pinlei = (Task_pinlei) myPinleiquestions.get(i);
                        questionTitle_pinlei.add(question_pinlei.getName_pinlei());
                        taskPinleis.add(question_pinlei);
                    }
                }

                // The click listener captures this local copy, so each list view keeps the entries
                // it was built with even after a later call rebuilds the shared fields.
                final List myTaskPinleis = taskPinleis;
                ListView listView = (ListView)view.findViewById(R.id.sort_listview);
                linearLayout_pinlei = (LinearLayout)view.findViewById(R.id.dongtailayout);
                String myStr = null;
                String[] arr = (String[]) questionTitle_pinlei.toArray(new String[questionTitle_pinlei.size()]);

                List<String> list1 = new ArrayList<String>();
                for(int i=0; i<arr.length; i++) {
                    // Each label is prefixed with a bullet; arr1 holds these prefixed labels and
                    // is passed on to the detail screen, not the raw names.
                    myStr = " \u25CF  " + arr[i];
                    list1.add(myStr);
                }
                arr1 = list1.toArray(new String[list1.size()]);
                SortAdapter mAdapter = new SortAdapter(mContext, arr1);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()   {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        Task_pinlei task_pinlei = (Task_pinlei) myTaskPinleis.get(position);
                        select_item = position;
                        linearLayout_pinlei.removeAllViews();
                        currentTime = DateTime.getServerCurrentTime(
                                allSaveQuestionAnswer.getStartTime(),
                                allSaveQuestionAnswer.getCurrentStartTime());
                        // In back-fill mode every entry counts as touched; otherwise an entry
                        // counts only after it has been opened once, because its position is
                        // recorded after the launch below.
                        Boolean isTouched = false;
                        if (isHuiTian) {
                            isTouched = true;
                        } else {
                            isTouched = positions_pinlei.contains(position);
                        }

                        final Intent mIntent = new Intent(mContext, QuestionPinleiActivity.class);
                        final Bundle mBundle = new Bundle();
                        mBundle.putSerializable("com.selvalia.taskmobile.par", task_pinlei);
                        mBundle.putString("id_GloQuestion",id_GloQuestion);
                        mBundle.putBoolean("isTouched", isTouched);
                        mBundle.putLong("takePictureTime", currentTime);
                        mBundle.putString("myPosition",userInfo.getMyLocationDesc());
                        mBundle.putString("title", title);
                        mBundle.putString("pinleiPositionId", id_pinleiTiHao);
                        mBundle.putInt("position", position);
                        mBundle.putStringArray("arr1", arr1);
                        mIntent.putExtras(mBundle);
                        // Request code 23 marks a return from the category detail screen; 22 is
                        // the camera and 21 the picture picker.
                        startActivityForResult(mIntent, 23);
                        positions_pinlei.add(position);
                    }
                });
                // Keys combine a fixed prefix with the title id, so each category question keeps
                // its own list view and adapter, and a repeat call for the same id replaces the
                // earlier ones.
                this.map_pinleiUI.put("listView" + id_pinleiTiHao, listView);
                this.map_pinleiUI.put("mAdapter" + id_pinleiTiHao, mAdapter);
            }
        }
    }

    public void getPagingData(String id_pagingTiHao, View view, boolean isBackFill) {
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.fenyeLayoutPinlei);
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);
        System.out.println("paging getPagingData task_id =" + id_pagingTiHao);

        List<QuestionsPagingToDB> questionsPagingToDBList = db.findAllByWhere(QuestionsPagingToDB.class, "subjectId =" + sqlLiteral(taskId));
        if (questionsPagingToDBList != null && questionsPagingToDBList.size() > 0) {
            // As with the category data, only the last stored row for this subject is used.
            String myContent = questionsPagingToDBList.get(questionsPagingToDBList.size() - 1).getQuestionData();
            Gson gson = new Gson();
            questionRetData_pagingList = gson.fromJson(myContent, QuestionRetData_PagingList.class);
            System.out.println("分页题数据" + myContent);

            if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                List<RetData_pagingSmallList> retData_pagingSmallListList = questionRetData_pagingList.getRetData_pagingList();

                for(int i=0; i<retData_pagingSmallListList.size(); i++) {
                    RetData_pagingSmallList retData_pagingSmall = retData_pagingSmallListList.get(i);
                    if(id_pagingTiHao.equals(retData_pagingSmall.getId_paging_title())) {
                        myPagingquestions = retData_pagingSmall.getRetData_paging().getTask_pagings();
                    }
                }

                if (myPagingquestions != null && myPagingquestions.size() > 0) {
                    // Only the first paging task is shown; any further entries in the list are not
                    // rendered.
                    Task_paging task_fenye = (Task_paging) myPagingquestions.get(0);
                    List<Question_Paging> question_pagingList = task_fenye.getQuestion_pagings();
                    question_pagingList_map.put("question_pagingList" + id_pagingTiHao, question_pagingList);

                    List mustAnswerList = new ArrayList();
                    for (int k = 0; k < question_pagingList.size(); k++) {
                        // Type "2" questions get both "other" flags reset to false before the rows
                        // are built, so a rebuild forgets any earlier "other" state for them.
                        if ("2".equals(question_pagingList.get(k).getType())) {
                            otherCheck_map.put(question_pagingList.get(k).getId(), false);
                            otherHasCheck_map.put(question_pagingList.get(k).getId(), false);
                        }
                    }

                    for (int i = 0; i < question_pagingList.size(); i++) {
                        if("1".equals(question_pagingList.get(i).getMustAnswer())){
                            mustAnswerList.add(question_pagingList.get(i).getId());
                        }

                        // Question numbers start at 1, so the first question is shown as 1.
                        addQuestion_paging(question_pagingList.get(i), isBackFill, ll, Integer.valueOf(i + 1));

                        // The last row gets the end line and every other row gets a separator; an
                        // empty list adds neither.
                        if (i == question_pagingList.size() - 1) {
                            addEndLine(ll);
                        } else {
                            addFenGeLine_pinlei(ll);
                        }
                    }

                    // The must-answer entry is only stored when at least one question is
                    // mandatory, so readers of the map have to handle a missing key as meaning
                    // none are required.
                    if(mustAnswerList !=null && mustAnswerList.size() >0){
                        this.map_pagingMustAnswer.put("mustAnswerList" + id_pagingTiHao, mustAnswerList);
                    }
                }
            }
        }
    }

    public void takePicture(long currentTime, String position) {
        // Without external storage the camera has no file to write to, so the request is
        // abandoned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        tempName = DateTime.getPhotoFileName(currentTime);
        tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
        File dir = new File(tempImageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dcimDir = SysCons.SAVE_PICTURES;
        File dicmDirFile = new File(dcimDir);
        if (!dicmDirFile.exists()) {
            dicmDirFile.mkdirs();
        }
        cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
        File cutdir = new File(cutDir);
        if (!cutdir.exists()) {
            cutdir.mkdirs();
        }
        // The camera writes to tempImageDir/tempName; both are kept in fields so the result for
        // request 22 can locate the file.
        File file = new File(tempImageDir, tempName);
        Uri u = Uri.fromFile(file);
        intent.putExtra("orientation", 0);
        intent.putExtra("output", u);
        intent.putExtra("return-data", true);
        // The position is queued before launching, so it is recorded even if the capture is then
        // cancelled.
        takePhotoPositions.add(position);
        startActivityForResult(intent, 22);
    }

    public void selectPicture(String position) {
        Log.e("进入选择照片", "进入选择照片");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getString(R.string.activity94), Toast.LENGTH_LONG).show();
        } else {
            cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
            File cutdir = new File(cutDir);
            if (!cutdir.exists()) {
                cutdir.mkdirs();
            }
            // The bucket list is loaded into a static field before the picker opens, so the picker
            // reads the albums from there.
            ImageManager.bucketList = ImageManager.loadAllBucketList(this);
            Intent intent = new Intent();
            intent.setClass(this, BucketListActivity_pinlei.class);
            intent.putExtra("quesPinleiId", position);
            startActivityForResult(intent, 21);
        }
    }

    private void deletePinleiAnswers() {
        db.deleteByWhere(Answers_pinlei.class, "idGlo=" + sqlLiteral(id_GloQuestion));
    }

    private static String sqlLiteral(String value) {
        // String.valueOf turns a null value into the text "null", so the result is always a
        // quoted, escaped SQL literal and never a bare null; every where clause in this class
        // builds its value through here.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private void savePinleiAnswers() {
        List<Answers_pinlei> answersInDb = db.findAllByWhere(Answers_pinlei.class, "idGlo=" + sqlLiteral(id_GloQuestion));
        // Null fields are replaced by empty strings before building each answer, so every saved
        // answer carries non-null values.
        for (int i = 0; i < answersInDb.size(); i++) {
            String answers = answersInDb.get(i).getAnswer();
            String types = answersInDb.get(i).getType();
            String images = answersInDb.get(i).getImage();
            String qid = answersInDb.get(i).getQid();
            String otherAnswer = answersInDb.get(i).getOtherAnswer();
            String imgGps = answersInDb.get(i).getImgGps();
            String imgTime = answersInDb.get(i).getImgTime();
            if (answers == null) {
                answers = "";
            }
            if (types == null) {
                types = "";
            }
            if (images == null) {
                images = "";
            }
            if (qid == null) {
                qid = "";
            }
            if (otherAnswer == null) {
                otherAnswer = "";
            }
            if (imgGps == null) {
                imgGps = "";
            }
            if (imgTime == null) {
                imgTime = "";
            }
            this.allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(qid, answers, images, otherAnswer, types, imgGps, imgTime));
        }
    }

    private String getImgFromPath(String path) {
        int imgPosition = path.lastIndexOf("/");
        // If there is no "/", lastIndexOf gives -1 and the whole path is returned.
        return path.substring(imgPosition + 1, path.length());
    }

    private void removeAnswerGoLeft() {
        // Answers for the question after the current one are removed, so questionNO + 1 has to be
        // a valid index in tasks.
        String myTaskQid = this.tasks.get(this.questionNO + 1).getId();
        if(myTaskQid != null && !"".equals(myTaskQid.trim())) {
            List<SaveQuestionAnswer> myImgAnswers = allSaveQuestionAnswer.getAnswers();
            if(myImgAnswers != null && !myImgAnswers.isEmpty()) {
                Iterator iterator = myImgAnswers.iterator();

                while(iterator.hasNext()) {
                    SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) iterator.next();
                    String taskQid = saveQuestionAnswer.getqId();
                    // This is a substring match, so a qId that merely contains the target id is
                    // removed as well.
                    if(taskQid.contains(myTaskQid)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void removeAnswerGoLeftPinlei() {
        // Like removeAnswerGoLeft, this clears the data for the next question, here in the
        // database by category id.
        String myTaskQid = this.tasks.get(this.questionNO + 1).getId();
        db.deleteByWhere(Answers_pinlei.class, "pinleiId=" + sqlLiteral(myTaskQid));
    }

    private void resetTasks() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File topicFile = new File(path + SysCons.TOPIC + File.separator + taskId + ".txt");
            if(topicFile.exists()){
                FileInputStream in;
                try {
                    in = new FileInputStream(topicFile);
                    // The file is read in one go, with the buffer sized from available(); the
                    // bytes are decoded with the platform default charset.
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    in.read(buffer);
                    in.close();
                    String json = new String(buffer);
                    Gson gson = new Gson();
                    // The dialog is dismissed before parsing, so it closes even if the status code
                    // reports an error.
                    this.dialog.dismiss();
                    this.question_ret_data = new QuestionRetData();
                    this.question_ret_data = gson.fromJson(json, QuestionRetData.class);
                    if (this.question_ret_data.getRetStatus().getRetCode().equals("100")) {
                        // tasks is only replaced on success; on any other code the previous list
                        // stays in place.
                        this.tasks = (ArrayList)this.question_ret_data.getRetData().getTask().getQuestion();
                    } else {
                        Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(),  Toast.LENGTH_SHORT).show();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getRealPath(Uri uri) {
        String path = null;
        if(uri != null) {
            if(uri.getScheme().toString().compareTo("content")==0){
                Cursor cursor = mContext.getContentResolver().query(uri, null,null,null,null);
                if(cursor != null && cursor.moveToFirst()){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                    // Paths from the media store get a "/mnt" prefix unless they already begin
                    // with it.
                    if(!path.startsWith("/mnt")) {
                        path = "/mnt" + path;
                    }
                    cursor.close();
                }
            } else {
                if(uri.getScheme().compareTo("file")==0){
                    uri.toString();
                    path = uri.toString().replace("file://", "");
                }
            }
        }

        return path;
    }

    //获得当前版本号
    @SuppressWarnings("deprecation")
    public int getCurrentVersion(Activity mContext) {
        PackageInfo info;
        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            // 获得PackageManager对象
            PackageManager packageManager = mContext.getPackageManager();
            info = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void deleteQuestionTempDataByTaskId(String taskId) {
        // Only rows of type 'Question' for this task are deleted; other temporary rows for the
        // same task stay.
        db.deleteByWhere(QuestionTempSave.class, "taskId=" + sqlLiteral(taskId) + " and mytype='Question'");
    }


/**
 * 分页添加题目
 * 新建布局
 */
@SuppressWarnings("static-access")
@SuppressLint("ResourceAsColor")
public void  addQuestion_paging(final Question_Paging question_pinlei, Boolean isTouched, LinearLayout linearLayout_fenye, final Integer index) {

    // The type string picks the layout: "0" fill-in, "1" single choice, "2" multiple choice, "3"
    // photo, "7" text only; any other type adds nothing.
    String questionType_pinlei =question_pinlei.getType();

    //填空题
    if("0".equals(questionType_pinlei)){

        //输入框可编辑(建立布局)
        final android.widget.LinearLayout.LayoutParams p =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

        // Every question builds a row with its numbered title and an answered-state icon, then its
        // input below.
        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final ImageView imageView = new ImageView(mContext);
        final TextView textView= new TextView(mContext);
        textView.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView.setText(index+"." + question_pinlei.getTitle());
        textView.setTextSize(15);

        System.out.println("tian kong ti jin lai le"+question_pinlei.getTitle());
        final EditText editText=new EditText(mContext);
        p.setMargins(10, 0, 15, 0);
        editText.setBackground(getResources().getDrawable(com.selvalia.taskmobile.R.drawable.edittext_loginx));

        if("1".equals(question_pinlei.getInputNum())){
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Input modes "10", "11" and "12" are date fields and open a picker on focus; all other
        // modes check the typed text when focus leaves.
        if(!("10").equals(question_pinlei.getInputNum())&&(!("11").equals(question_pinlei.getInputNum()))&&(!("12").equals(question_pinlei.getInputNum()))){
            editText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String userStr = editText.getText().toString().trim();
                        // A failed check clears the box and shows a message, so a wrong value is
                        // never kept: "2" a mobile number, "3" an e-mail, "90" an integer, "91"
                        // and "92" the other helper formats.
                        if("2".equals(question_pinlei.getInputNum())){
                            if(!Tools.isMobileNO(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity155), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("3".equals(question_pinlei.getInputNum())){
                            if(!Tools.isEmail(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity156), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("90".equals(question_pinlei.getInputNum())){
                            if(!Tools.isInteger(userStr)){
                                Tools.getToast(mContext,getString(com.selvalia.taskmobile.R.string.activity157), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("91".equals(question_pinlei.getInputNum())){
                            if(!Tools.isOneStay(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity158), Toast.LENGTH_SHORT).show();
                                editText.setText("");
                            }
                        }else if("92".equals(question_pinlei.getInputNum())){
                            if(!Tools.isTwoStay(userStr)){
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity159), Toast.LENGTH_SHORT) .show();
                                editText.setText("");
                            }
                        }
                        System.out.println("shu ru wan le");
                    }
                }
            });
        }else{
            editText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // The picked date is kept in the shared calendar, so the next
                                // picker on any date field opens on the last chosen date.
                                calendar.set(calendar.YEAR, year);
                                calendar.set(calendar.MONTH, monthOfYear);
                                calendar.set(calendar.DAY_OF_MONTH, dayOfMonth);
                                String str;
                                if(("10").equals(question_pinlei.getInputNum())){
                                    // The month from the picker counts from zero, hence the +1:
                                    // picking March 5, 2024 gives "2024/3/5"; mode "11" gives
                                    // "2024/3" and mode "12" gives "3/5".
                                    str=year + "/" + (monthOfYear + 1)+ "/" + dayOfMonth;
                                }else if(("11").equals(question_pinlei.getInputNum())){
                                    str=year + "/" + (monthOfYear + 1);
                                }else if(("12").equals(question_pinlei.getInputNum())){
                                    str= (monthOfYear + 1)	+  "/" + dayOfMonth;
                                }else{
                                    str=year + "/" + (monthOfYear + 1)+ "/" + dayOfMonth;
                                }

                                System.out.println("set is "+ str);
                                // Text is only written while this box still has focus, so a late
                                // callback does not fill a field the user has left.
                                if (editText!=null&&editText.isFocused()){
                                    editText.setText(str);
                                }
                            }
                        };
                        DatePickerDialog dialog = null;
                        dialog = new DatePickerDialog(mContext, DateSet,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                        dialog.show();
                    }

                }
            });
        }

        //必答题：未填写时显示未答标记
        if("1".equals(question_pinlei.getMustAnswer())){

            imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // The mark reflects the current text: empty shows unanswered, anything else
                    // answered, including after a saved answer is restored.
                    if(editText.getText().toString().equals("")){
                        imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
                    }else{
                        imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                    }
                }
            });

        }

        //填完答案
        if(isTouched){

            // The answer row is looked up by question id, with any single quote doubled so the id
            // stays inside the quoted SQL literal; only the first matching row is used to refill
            // the box.
            List<Answers_pinlei> answers_pinleis_db =  db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                String myAnswers = answers_pinleis_db.get(0).getAnswer();

                editText.setText(myAnswers);
                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);

            }

        }

        linearLayoutIvAnswer.addView(textView);
        linearLayoutIvAnswer.addView(imageView);
        linearLayout_fenye.addView(linearLayoutIvAnswer,p);

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);
        linearLayout_fenye.addView(editText, p);

        // The key joins "editText", a literal 0 and the question id, so question 42 is stored as
        // "editText042"; any code reading the field back must build the same string.
        map_fenye.put("editText" + 0 +question_pinlei.getId(), editText);


    }

    //单选题
    else if("1".equals(questionType_pinlei)){


        android.widget.LinearLayout.LayoutParams p =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(10,  0,  15, 0);

        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final ImageView imageView = new ImageView(mContext);
        TextView textView1=new TextView(mContext);
        textView1.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView1.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        final RadioGroup radioGroup=new RadioGroup(mContext);
        // Options are split on a backtick, so "Yes`No" gives two buttons with ids 0 and 1.
        String[] str =question_pinlei.getOptionValue().split("`");

        String myAnswers = "";
        Boolean flag =false;
        if(isTouched){
            List<Answers_pinlei> answers_pinleis_db =  db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                myAnswers = answers_pinleis_db.get(0).getAnswer();
                flag = true;

            }
        }
        //跳转题目
        List<String> diLeiList= new ArrayList<String>();
        // An end condition holding "==" is treated as an expression and gives no jump list;
        // otherwise it is a ";"-separated list of option indices, e.g. "0;2" makes the first and
        // third options end the questionnaire.
        if(question_pinlei.getEndCondition()!=null&&question_pinlei.getEndCondition().length()>0) {
            if(!question_pinlei.getEndCondition().contains("==")){
                diLeiList= Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
        }

        for(int i=0;i<str.length;i++) {
            final RadioButton radio=new RadioButton(mContext);
            radio.setTextSize(15);
            radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);//屏蔽radiobutton默认的按钮样式
            radio.setTextColor(com.selvalia.taskmobile.R.color.register_text_color);
            radio.setText(str[i]);
            radio.setId(i);
            final int tempI = i;
            final List<String> finaldiLeiList =diLeiList;


            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (radio.isChecked()) {
                        radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.selected_subject);
                        if(finaldiLeiList!= null&&finaldiLeiList.size()>0){
                            // The index is compared as text, so the list entries must be plain
                            // decimal indices with no spaces or padding, e.g. "2" rather than "
                            // 2".
                            if(finaldiLeiList.contains(tempI+"")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle(getString(com.selvalia.taskmobile.R.string.alertTitle)).
                                        setMessage(getString(com.selvalia.taskmobile.R.string.activity95)).setPositiveButton(getString(com.selvalia.taskmobile.R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //跳转之前先记录已经回答的题目选项值
                                                submitUncompletedNow();
                                                finish();
                                            }
                                        }).setCancelable(false).show();
                            }
                        }
                        radio.setFocusable(true);//设置可获得焦点
                        radio.setFocusableInTouchMode(true);//设置触屏
                        radio.requestFocus();//请求获取焦点
                        radio.requestFocusFromTouch();//触屏也可获取焦点
                    }else{
                        radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);
                    }
                }
            });

            // Restoring runs after the listener is attached, so checking a saved button also swaps
            // its drawable and can raise the jump dialog if that index is in the jump list.
            if(flag){
                // The stored single-choice answer is the option index as text, matched against the
                // button id set from the loop counter. For options "A`B`C" and a stored "1", the
                // second button "B" is checked.
                if(Integer.valueOf(myAnswers)==i){
                    radio.setChecked(true);
                    radio.setButtonDrawable(com.selvalia.taskmobile.R.drawable.selected_subject);

                    imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                }
            }

            radioGroup.addView(radio);
        }

        // A question already answered is shown as answered and gets no group listener, so its mark
        // does not go back to unanswered.
        if(!flag){//回答过的题不需要监听
            if("1".equals(question_pinlei.getMustAnswer())){
                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Any change of selection marks the question answered, because a radio
                        // group cannot return to having nothing checked by the user.
                        imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                    }
                });
            }
        }


        linearLayoutIvAnswer.addView(textView1);
        linearLayoutIvAnswer.addView(imageView);

        //单选题是否需要其他选项
        if("1".equals(question_pinlei.getOtherText())||"2".equals(question_pinlei.getOtherText())){
            RadioButton radiobutton = (RadioButton) LayoutInflater.from(mContext).inflate(com.selvalia.taskmobile.R.layout.radiobutton, null);
            radiobutton.setText("其它选项");
            // The extra "other" button takes the id one past the last option, so for three options
            // it is 2+1 = 3 and never clashes with a real option index.
            radiobutton.setId(str.length);
            radioGroup.addView(radiobutton);
            // With an "other" option the title row and group are added here, followed by the
            // free-text box; the order fixes where they appear on screen.
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            linearLayout_fenye.addView(radioGroup);
            final EditText otherAnswer = new EditText (mContext);
            otherAnswer.setBackground(getResources().getDrawable(com.selvalia.taskmobile.R.drawable.edittext_background));


            android.widget.LinearLayout.LayoutParams
                    po = new android.widget.LinearLayout.LayoutParams(300,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            po.setMargins(10, 0, 25, 0);
            linearLayout_fenye.addView(otherAnswer, po);

            // The free-text box for "other" is stored under its own key so it can be read next to
            // the group's checked id.
            map_fenye.put("radioGroupOtherAnswer" + question_pinlei.getId(), otherAnswer);
        }else{
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            linearLayout_fenye.addView(radioGroup);
        }

        // The group is stored by question id; the checked button id equals the option index, with
        // str.length meaning "other".
        map_fenye.put("radioGroup" + question_pinlei.getId(), radioGroup);

    }

    //复选题
    else if("2".equals(questionType_pinlei)){

        final android.widget.LinearLayout.LayoutParams p =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(10, 0, 15, 0);

        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final ImageView imageView = new ImageView(mContext);
        final LinearLayout layoutMultiChoice=new LinearLayout(mContext);
        layoutMultiChoice.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView textView2= new TextView(mContext);
        textView2.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView2.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        String[] options=question_pinlei.getOptionValue().split("`");

        String  myAnswers = "";
        String[] myAnswer = {};
        Boolean flag =false;
        if(isTouched){

            List<Answers_pinlei> answers_pinleis_db =  db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                myAnswers = answers_pinleis_db.get(0).getAnswer();
                flag = true;

            }
            if(myAnswers != null && !"".equals(myAnswers)){
                // Multiple-choice answers are stored as comma-separated option indices, e.g. "0,2"
                // checks the first and third boxes.
                myAnswer = myAnswers.split(",");
            }
        }

        //跳转题目
        List<String> diLeiList= new ArrayList<String>();
        if(question_pinlei.getVariables()!=null&&question_pinlei.getVariables().length()>0) {
            if(!question_pinlei.getVariables().contains("values")){
                diLeiList= Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
        }
        for(int i=0;i<options.length;i++)
        {
            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setTextSize(15);
            checkBox.setTextColor(com.selvalia.taskmobile.R.color.register_text_color);
            checkBox.setText(options[i]);

            checkBox.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);//屏蔽radiobutton默认的按钮样式
            checkBox.setId(i);
            final int tempI = i;
            final List<String> finaldiLeiList =diLeiList;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(checkBox.isChecked()){

                        // Mode "2" makes the listed options and "other" mutually exclusive:
                        // otherCheck_map records that some box is ticked, otherHasCheck_map that
                        // "other" is ticked.
                        if("2".equals(question_pinlei.getOtherText())){

                            boolean  OtherCheckMap =otherCheck_map.get(question_pinlei.getId());
                            boolean  OtherHasCheckMap =otherHasCheck_map.get(question_pinlei.getId());

                            // When "other" is already ticked, ticking a listed option is refused
                            // with a message and the box is unticked again; the return stops the
                            // drawable and answered mark from changing.
                            if (OtherCheckMap&&OtherHasCheckMap) {
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity163), Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                                return;
                            }
                            otherCheck_map.put(question_pinlei.getId(), true);
                        }

                        checkBox.setButtonDrawable(com.selvalia.taskmobile.R.drawable.selected_subject);

                        //如果题目是必答
                        if ("1".equals(question_pinlei.getMustAnswer())) {
                            imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);

                            if(finaldiLeiList!= null&&finaldiLeiList.size()>0){
                                if(finaldiLeiList.contains(tempI+"")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(getString(com.selvalia.taskmobile.R.string.alertTitle)).
                                            setMessage(getString(com.selvalia.taskmobile.R.string.activity95)).setPositiveButton(getString(com.selvalia.taskmobile.R.string.confirm),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitUncompletedNow();
                                                    finish();
                                                }
                                            }).setCancelable(false).show();
                                }
                            }
                        }

                        checkBox.setFocusable(true);//设置可获得焦点
                        checkBox.setFocusableInTouchMode(true);//设置触屏
                        checkBox.requestFocus();//请求获取焦点
                        checkBox.requestFocusFromTouch();//触屏也可获取焦点

                    }else{// 设置为未打钩

                        if("2".equals(question_pinlei.getOtherText())){
                            otherCheck_map.put(question_pinlei.getId(), false);
                        }
                        checkBox.setButtonDrawable(com.selvalia.taskmobile.R.drawable.select_subject);

                        if ("1".equals(question_pinlei.getMustAnswer())) {
                            // After a box is unticked, the mark goes back to unanswered only when
                            // the helper reports the state for the whole group, so one remaining
                            // tick keeps the question answered.
                            if (isCheckedPaging(layoutMultiChoice)) {
                                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);

                            } else {
                                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                            }
                        }

                    }

                }
            });
            // Saved answers are applied after the listener is set, so restoring also runs the tick
            // handling, including the exclusivity maps and the jump check.
            if(flag&&myAnswer.length>0){

                //判断是否选中
                if(Arrays.asList(myAnswer).contains(String.valueOf(i))){
                    checkBox.setChecked(true);

                    imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                }

            }
            layoutMultiChoice.addView(checkBox);
        }

        //如果其它字段存在则加入
        if("1".equals(question_pinlei.getOtherText())||"2".equals(question_pinlei.getOtherText())){

            View viewPlus = LayoutInflater.from(mContext).inflate(com.selvalia.taskmobile.R.layout.checkboxplus, null);
            final CheckBox checkBoxPlus = (CheckBox) viewPlus
                    .findViewById(com.selvalia.taskmobile.R.id.checkBoxPlus);
            checkBoxPlus.setText(getResources().getString(com.selvalia.taskmobile.R.string.activity162));
            // The "other" box takes the id one past the last option, matching the single-choice
            // convention.
            checkBoxPlus.setId(options.length);

            checkBoxPlus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        if("2".equals(question_pinlei.getOtherText())){
                            // In mode "2", "other" is refused while any listed option is ticked,
                            // the mirror of the check in the option listener.
                            if (otherCheck_map.get(question_pinlei.getId())) {
                                Tools.getToast(mContext, getString(com.selvalia.taskmobile.R.string.activity163), Toast.LENGTH_SHORT).show();
                                checkBoxPlus.setChecked(false);
                                return;
                            }
                            otherCheck_map.put(question_pinlei.getId(), true);
                            otherHasCheck_map.put(question_pinlei.getId(), true);
                        }


                        if ("1".equals(question_pinlei.getMustAnswer())) {
                            imageView.setImageResource(com.selvalia.taskmobile.R.drawable.unanswer);
                        }

                    } else {
                        // Unticking "other" clears both flags, which lets listed options be ticked
                        // again.
                        otherCheck_map.put(question_pinlei.getId(), false);
                        otherHasCheck_map.put(question_pinlei.getId(), false);
                    }

                }
            });

            final EditText editTextCheckBoxPlus = (EditText) viewPlus
                    .findViewById(com.selvalia.taskmobile.R.id.editTextPlus);

            if (question_pinlei.getInputNum() != null
                    && question_pinlei.getInputNum().equals("1")) {
                // Input mode "1" limits the "other" text to digits.
                editTextCheckBoxPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // The "other" box and its text field are stored separately so both the tick and the
            // typed text can be read back per question.
            map_fenye.put("checkBoxPlus" + question_pinlei.getId(),
                    checkBoxPlus);
            map_fenye.put("editTextCheckBoxPlus"
                    + question_pinlei.getId(), editTextCheckBoxPlus);

            //多添加一个 checkbox， 上面都加进布局中去了
            layoutMultiChoice.addView(viewPlus);
        }


        // An unanswered required question starts with the unanswered mark; an answered one keeps
        // the mark set during restore.
        if (!flag) {//回答过的题不需要监听
            if ("1".equals(question_pinlei.getMustAnswer())) {//必答题
                imageView.setImageResource(com.selvalia.taskmobile.R.drawable.answer);
            }
        }

        linearLayoutIvAnswer.addView(textView2);
        linearLayoutIvAnswer.addView(imageView);

        linearLayout_fenye.addView(linearLayoutIvAnswer, p);

        linearLayout_fenye.addView(layoutMultiChoice);
        // The vertical box holding all check boxes is stored so the ticked ones can be collected
        // later by their ids.
        map_fenye.put("layoutMultiChoice" + question_pinlei.getId(), layoutMultiChoice);

    }

    //拍照
    else if("3".equals(questionType_pinlei)){

        final android.widget.LinearLayout.LayoutParams p1 =new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p1.setMargins(10, 0, 15, 0);

        final LinearLayout  linearLayoutIvAnswer =new LinearLayout(mContext);
        linearLayoutIvAnswer.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        ImageView imageViewIvAnswer = new ImageView(mContext);
        TextView textView3= new TextView(mContext);
        textView3.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView3.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        final LinearLayout linearLayoutAll= new LinearLayout(mContext);
        linearLayoutAll.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        final LinearLayout linearLayoutTakePhoto =new LinearLayout(mContext);
        linearLayoutTakePhoto.setBackgroundResource(com.selvalia.taskmobile.R.drawable.photo_count);

        final Button button= new Button(mContext);
        final android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(100,100);

        button.setLayoutParams(params);
        button.setBackgroundResource(com.selvalia.taskmobile.R.drawable.take_photo);//设置按钮默认图片;

        //点击这个相机，跳拍照
        if("1".equals(question_pinlei.getOptionValue())){
            //拍照
            button.setOnClickListener(new View.OnClickListener() {//添加点击事件
                @Override
                public void onClick(View v) {
                    button.setFocusable(true);//设置可获得焦点
                    button.setFocusableInTouchMode(true);//设置触屏
                    button.requestFocus();//请求获取焦点
                    button.requestFocusFromTouch();//触屏也可获取焦点
                    // A picture is only started when the available space reported by the helper is
                    // above 50; otherwise a low-memory message is shown instead.
                    if(Tools.getAvailaleSize()>50){
                        Date dt = new Date();
                        // The time in whole seconds is handed to the camera step, e.g.
                        // 1700000000123 ms becomes 1700000000.
                        long myTime = (dt.getTime())/1000;
                        takePicturePaging(myTime, question_pinlei.getId());//调到拍照界面
                    }else{
                        Toast.makeText(mContext, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
                    }


                }
            });

        }else {
            button.setOnClickListener(new View.OnClickListener() {//添加点击事件
                @Override
                public void onClick(View v) {
                    button.setFocusable(true);//设置可获得焦点
                    button.setFocusableInTouchMode(true);//设置触屏
                    AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                    builder.setMessage(getString(com.selvalia.taskmobile.R.string.activity70));
                    builder.setPositiveButton(getString(com.selvalia.taskmobile.R.string.activity71), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(Tools.getAvailaleSize()>50){
                                Date dt = new Date();
                                long myTime = (dt.getTime())/1000;
                                takePicturePaging(myTime, question_pinlei.getId());//调到拍照界面
                            }else{
                                Toast.makeText(mContext, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    builder.setNegativeButton(getString(com.selvalia.taskmobile.R.string.activity72), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(Tools.getAvailaleSize()>50){
                                selectPicturePaging(question_pinlei.getId());
                            }else{
                                Toast.makeText(mContext, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    builder.show();
                }
            });
        }

        //已答时显示最后一张照片的缩略图
        final ImageView imageView  = new ImageView(mContext);
        imageView.setLayoutParams(new  ViewGroup.LayoutParams(  50, 110));
        Boolean flag =false;
        if(isTouched){

            List<Answers_pinlei> answers_pinleis_db =   db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "'");
            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                // For photos the last saved row is used, not the first, so the newest capture is
                // shown.
                String myAnswers = answers_pinleis_db.get(answers_pinleis_db.size()-1).getImage();
                // The image field holds one file name or several joined by ";"; only the last name
                // is decoded, e.g. "a.jpg;b.jpg" shows b.jpg.
                if(myAnswers.contains(";")){
                    String[] bitmaps = myAnswers.split(";");
                    // The thumbnail path is the external storage root plus the cut-picture folder
                    // plus the file name, decoded at the thumbnail size.
                    final Bitmap bitmap= ImageUtil.decodeFile(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + SysCons.CUT_PICTURES
                                    + bitmaps[bitmaps.length-1], Constant.thubWidth,
                            Constant.thubHeight);
                    imageView.setImageBitmap(bitmap);
                }else{
                    final Bitmap bitmap =ImageUtil.decodeFile(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + SysCons.CUT_PICTURES
                                    + myAnswers, Constant.thubWidth,
                            Constant.thubHeight);
                    imageView.setImageBitmap(bitmap);
                }

                flag = true;
            }

        }


        final TextView jiange = new TextView(mContext);
        // This invisible text only makes a gap between the camera button and the thumbnail; its
        // content is never shown.
        jiange.setText("jig");
        jiange.setVisibility(View.INVISIBLE);
        linearLayoutTakePhoto.addView(imageView);
        linearLayoutAll.addView(button);
        linearLayoutAll.addView(jiange);
        linearLayoutAll.addView(linearLayoutTakePhoto);


        if(!flag){//回答过的题不需要监听
            if("1".equals(question_pinlei.getMustAnswer())){
                imageViewIvAnswer.setImageResource(com.selvalia.taskmobile.R.drawable.answer);

            }
        }

        linearLayoutIvAnswer.addView(textView3);
        linearLayoutIvAnswer.addView(imageViewIvAnswer);
        linearLayout_fenye.addView(linearLayoutIvAnswer,p1);
        linearLayout_fenye.addView(linearLayoutAll);

        // Both the answered mark and the thumbnail are stored per question so the camera result
        // can update them later.
        map_fenye.put("imageViewIvAnswer"+question_pinlei.getId(),imageViewIvAnswer);
        map_fenye.put("imageView"+question_pinlei.getId(),imageView);

    }
    //说明文字
    else if("7".equals(questionType_pinlei)){

        final android.widget.LinearLayout.LayoutParams p=new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(10,  0, 15, 0);
        TextView textView7=new TextView(mContext);
        textView7.setTextColor(com.selvalia.taskmobile.R.color.question_title_color);
        textView7.setText(index+"."+question_pinlei.getTitle());

        //加入图像
        addTitleImage(question_pinlei, linearLayout_fenye);

        //提干下的水平线
        addTiGanLine(linearLayout_fenye);

        linearLayout_fenye.addView(textView7,p);

    }

}
	
	public void addFenGeLine_pinlei(LinearLayout linearLayout_fenye){
		ImageView imageView1=new ImageView(mContext);
		// Each question is separated by a 30px background strip, a 2px dotted line and another
		// 30px strip.
		LinearLayout.LayoutParams imageViewP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,30);
		imageView1.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView1,imageViewP1);//分割线
		

		
		/************问题间距1************/
		ImageView imageView=new ImageView(mContext);
		TextView textView=new TextView(mContext);
		LinearLayout.LayoutParams imageViewP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,2);
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line));//虚线
		linearLayout_fenye.addView(textView,imageViewP);//分割线
		
		/************问题间距2************/
		ImageView imageView2=new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,30);
		imageView2.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView2,imageViewP2);//分割线
	}
	public void addEndLine(LinearLayout linearLayout_fenye){
		ImageView imageView3=new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,50);
		imageView3.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView3,imageViewP3);//分割线
	}
	public void addTiGanLine(LinearLayout linearLayout_fenye){
		ImageView imageView4=new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,10);
		imageView4.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView4,imageViewP4);
	}
	public void addTitleImage(final Question_Paging question_pinlei,final LinearLayout linearLayout_fenye){
		if(!"".equals(question_pinlei)){
			ImageView imageView=new ImageView(mContext);
			imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					80, 40));
			FinalBitmap finalBitmap = FinalBitmap.create(mContext);// 初始化fb
			finalBitmap.display(imageView,
					"http://media.example/task_pc/upload/"+ question_pinlei.getTitleMedia());
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(mContext, QuestionImageActivity.class);
					in.putExtra("uri", "http://media.example/task_pc/upload/");
					in.putExtra("name", question_pinlei.getTitleMedia());
					startActivity(in);
				}
			});
			// The image is hidden when the question has no title media, but it is still added to
			// the layout.
			if("".equals(question_pinlei.getTitleMedia()) || question_pinlei.getTitleMedia()==null){
				imageView.setVisibility(View.GONE);
			}
			linearLayout_fenye.addView(imageView);
		}
	}
	
	/**
	 * 分页，保存本页各道题目的答案
	 * @param taskId_paging
	 */
	public void savePagingAnswersToDB(String taskId_paging){
		// Fetches the questions of one page under the key "question_pagingList" plus the page id,
		// so the list must already be stored under that key before this is called.
		List<Question_Paging> question_pagingListTEMP=(List<Question_Paging>)question_pagingList_map.get("question_pagingList"+taskId_paging);
		for(int i=0;i<question_pagingListTEMP.size();i++){
			Question_Paging question_pinlei=question_pagingListTEMP.get(i);
			// Every question except type "3" has its earlier answer deleted first. Each save then
			// replaces the answer, and a field cleared since the last save also leaves no old row
			// behind.
			if(!"3".equals(question_pinlei.getType())){
				deleteLastData(question_pinlei.getId());
			}
			/**************************************输入框********************************************/
			if("0".equals(question_pinlei.getType())){
				// Input-box views are looked up by "editText0" plus the question id. The other
				// types below use their own key prefixes with the same id.
				EditText editText=(EditText)map_fenye.get("editText0"+question_pinlei.getId());
				String userStr=(editText.getText().toString()).trim();
				// The input rule is checked before the empty check further down. On a mismatch the
				// box is cleared, so that check skips it and nothing is saved for it.
				if("2".equals(question_pinlei.getInputNum())){
					boolean isMobileString=Tools.isMobileNO(userStr);
					if(!isMobileString){
						Tools.getToast(mContext, getString(R.string.activity155), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("3".equals(question_pinlei.getInputNum())){
					boolean isEmailString=Tools.isEmail(userStr);
					if(!isEmailString){
						Tools.getToast(mContext, getString(R.string.activity156), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("90".equals(question_pinlei.getInputNum())){
					boolean isIntegerString=Tools.isInteger(userStr);
					if(!isIntegerString){
						Tools.getToast(mContext, getString(R.string.activity157), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("91".equals(question_pinlei.getInputNum())){
					boolean isOneStayString=Tools.isOneStay(userStr);
					if(!isOneStayString){
						Tools.getToast(mContext, getString(R.string.activity158), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("92".equals(question_pinlei.getInputNum())){
					boolean isTwoStayString=Tools.isTwoStay(userStr);
					if(!isTwoStayString){
						Tools.getToast(mContext, getString(R.string.activity159), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}
				
				// Only non-empty text reaches the database. Empty or rejected input leaves the
				// question without a row, because its old row was already deleted above.
				if(editText==null || "".equals(editText.getText().toString()))continue;
				Answers_pinlei answer=new Answers_pinlei();
				answer.setQid(question_pinlei.getId());
				answer.setAnswer(editText.getText().toString().trim());
				answer.setType("0");
				answer.setIdGlo(id_GloQuestion);
				answer.setPinleiId(taskId_paging);
				answer.setPosition(0);
				answer.setPinleixiangId("");
				answer.setMustAnswer(question_pinlei.getMustAnswer());
				db.save(answer);
				
			}else if("1".equals(question_pinlei.getType())){
				RadioGroup radioGroup=(RadioGroup)map_fenye.get("radioGroup"+question_pinlei.getId());
				EditText editTextOtherAnswer=(EditText)map_fenye.get("radioGroupOtherAnswer"+question_pinlei.getId());
				// Nothing is saved for a single-choice question until an option is checked. -1 is
				// what RadioGroup reports when nothing is checked.
				if(radioGroup==null || radioGroup.getCheckedRadioButtonId()==-1)continue;
				Answers_pinlei answers_pinlei=new Answers_pinlei();
				// The free-text "other" answer is stored next to the chosen option id and only
				// when it has content.
				if(editTextOtherAnswer!=null && editTextOtherAnswer.getText().toString().trim()!=null && !"".equals(editTextOtherAnswer.getText().toString().trim())){
					answers_pinlei.setOtherAnswer(editTextOtherAnswer.getText().toString().trim());//保存其它里面的答案，保存了其它这项的答案
				}
				answers_pinlei.setQid(question_pinlei.getId());
				// The answer stored is the checked view's id as a string, not its label.
				answers_pinlei.setAnswer(String.valueOf(radioGroup.getCheckedRadioButtonId()));
				answers_pinlei.setType("1");
				answers_pinlei.setIdGlo(id_GloQuestion);
				answers_pinlei.setPinleiId(taskId_paging);
				answers_pinlei.setPosition(0);
				answers_pinlei.setPinleixiangId("");
				answers_pinlei.setMustAnswer(question_pinlei.getMustAnswer());
				db.save(answers_pinlei);
			}else if("2".equals(question_pinlei.getType())){
				LinearLayout layoutMultiChoice=(LinearLayout)map_fenye.get("layoutMultiChoice"+question_pinlei.getId());
				EditText editTextOtherAnswerCheckBox=(EditText)map_fenye.get("editTextCheckBoxPlus"+question_pinlei.getId());
				CheckBox checkBoxPlus=(CheckBox)map_fenye.get("checkBoxPlus"+question_pinlei.getId());
				List<Integer> checkedValuesNO=new ArrayList<Integer>();
				// This branch runs when the page built a layout of option boxes for the question.
				// The else branch handles a question that has only the "other" box.
				if(layoutMultiChoice!=null){
					int childSum1=layoutMultiChoice.getChildCount();
					for(int j=0;j<childSum1;j++){
						View child;
						child=layoutMultiChoice.getChildAt(j);
						if(child instanceof CheckBox){
							if(((CheckBox) child).isChecked()){//CheckBox 是否选中
								checkedValuesNO.add(child.getId());
							}
						}
					}
					// Checked ids are joined with commas in layout order and without a trailing
					// comma. For example, boxes 3 and 5 checked give "3,5".
					StringBuffer sb1answer=new StringBuffer();
					for(int k=0;k<checkedValuesNO.size();k++){
						if(k==checkedValuesNO.size()-1){
							sb1answer.append(checkedValuesNO.get(k));
						}else{
							sb1answer.append(checkedValuesNO.get(k)+",");
						}
					}
					// The "other" box id goes last, with a comma only when other ids come before
					// it. For example, "3,5" becomes "3,5,9", while an empty string becomes "9".
					if(checkBoxPlus!=null && checkBoxPlus.isChecked()){
						if(sb1answer!=null && sb1answer.toString().trim().length()>0){
							sb1answer.append(","+checkBoxPlus.getId());
						}else{
							sb1answer.append(checkBoxPlus.getId());
						}
					}
					// If no box and no "other" box is checked, nothing is saved.
					if(sb1answer==null || sb1answer.toString().equals(""))continue;
					Answers_pinlei answers_pinlei=new Answers_pinlei();
					if(editTextOtherAnswerCheckBox!=null && editTextOtherAnswerCheckBox.getText().toString().trim()!=null && !"".equals(editTextOtherAnswerCheckBox.getText().toString().trim())){
						answers_pinlei.setOtherAnswer(editTextOtherAnswerCheckBox.getText().toString().trim());
					}
					answers_pinlei.setAnswer(sb1answer.toString());
					answers_pinlei.setQid(question_pinlei.getId());
					answers_pinlei.setType("2");
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(taskId_paging);
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer(question_pinlei.getMustAnswer());
					db.save(answers_pinlei);
				}else{//分页中没有额外添加CheckBox为 选项，而只添加了checkBoxPlus为“其它”这一项
					// Without option boxes, an answer is saved only when the "other" box is
					// checked. The stored answer is then just that box's id.
					if(checkBoxPlus==null || checkBoxPlus.isChecked()==false)continue;
					Answers_pinlei answers_pinlei=new Answers_pinlei();
					if(editTextOtherAnswerCheckBox!=null && editTextOtherAnswerCheckBox.getText().toString().trim()!=null && !"".equals(editTextOtherAnswerCheckBox.getText().toString().trim())){
						answers_pinlei.setOtherAnswer(editTextOtherAnswerCheckBox.getText().toString().trim());
					}
					answers_pinlei.setAnswer(""+checkBoxPlus.getId());//选中了其它这一项的CheckBox
					answers_pinlei.setQid(question_pinlei.getId());
					answers_pinlei.setType("2");
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(taskId_paging);
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer(question_pinlei.getMustAnswer());
					db.save(answers_pinlei);
				}
			}
		}
	}
	/**
	 * 分页：删除同一道题目的前一次答案
	 * @param qid
	 */
	public void deleteLastData(String qid){
		try {
			// Removes every stored answer row whose qid matches. Single quotes are doubled so a
			// quote in the id does not end the SQL string early.
			db.deleteByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(qid).replace("'", "''") + "'");
		} catch (Exception e) {
		}
	}
	
public void takePicturePaging(long myCurrentTime,String questionFenyeId){//分页的拍照
	// The camera writes into external storage, so it cannot be used without mounted storage.
	if (!Environment.getExternalStorageState().equals(  
			Environment.MEDIA_MOUNTED))// Environment.getExternalStorageState()是一个手机的一个状态值
	{  
		Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();  
		return;  
	}
	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	System.out.println("分页拍照tempName = " + myCurrentTime);
	// 拍照后原图显示
	tempName = DateTime.getGalleryPictureDate();
	//临时文件夹
	tempImageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
	File dir = new File(tempImageDir);
	if (!dir.exists())
		dir.mkdirs();

	//源文件夹
	dcimDir = SysCons.SAVE_PICTURES;
	File dicmDirFile = new File(dcimDir);
	if (!dicmDirFile.exists())
		dicmDirFile.mkdirs();
	
	//裁剪后文件夹
	cutDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + SysCons.CUT_PICTURES;
	File cutdir = new File(cutDir);
	if (!cutdir.exists())
		cutdir.mkdirs();
	
	File file = new File(tempImageDir, tempName);
	System.out.println("分页拍照tempName = " + tempName);
	System.out.println("分页拍照tempImageDir = " + tempImageDir);
	Uri u = Uri.fromFile(file);

	// 调整拍照后的原始图片为正
	intent.putExtra("orientation", 0);

	// With EXTRA_OUTPUT set, the camera writes the full-size picture to this file.
	intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
	intent.putExtra("return-data", true);
	// The question id is queued before the camera starts, so the result for request code 24 can be
	// matched to the question that asked for it.
	takePhotoPositions.add(questionFenyeId);
	startActivityForResult(intent, 24);
}
/**
 * 分页：处理相册数据
 * @param position
 */
public void selectPicturePaging(String position){
	if (!Environment.getExternalStorageState().equals(  
			  
			 Environment.MEDIA_MOUNTED))// Environment.getExternalStorageState()是一个手机的一个状态值  
			 {  
			  Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();  
			  return ;  
			 }
	//裁剪后文件夹
	cutDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + SysCons.CUT_PICTURES;
	File cutdir = new File(cutDir);
	if (!cutdir.exists())
		cutdir.mkdirs();
	// The album list is loaded before the picker opens, and the picker reads it from ImageManager.
	// The result comes back with request code 25.
	ImageManager.bucketList = ImageManager.loadAllBucketList(mContext);
	Intent intent=new Intent();
	intent.setClass(mContext, BucketListActivity_pinlei.class);
	intent.putExtra("id_QuesPinLei", position);
	startActivityForResult(intent, 25);
}
/**
 * 分页验证：布局中没有选中的CheckBox时返回true
 * @param layout
 * @return
 */
private Boolean isCheckedPaging(LinearLayout layout){
	int childSum=layout.getChildCount();
	for(int i=0;i<childSum;i++){
		View child=layout.getChildAt(i);
		if(child instanceof CheckBox){
			if(((CheckBox) child).isChecked()){
				System.out.println("isCheckedPaging Line7479");
				return false;
			}else{
				System.out.println("isCheckedPaging Line7500");
			}
		}
		System.out.println("isCheckedPaging Line7502");
	}
	System.out.println("isCheckedPaging Line7504");
	return true;
}
//分页里的排序问题：smallList的元素是否都在bigList中
private Boolean isMathchedPaging(List smallList,List bigList){
	Boolean isMatched=true;
	if(smallList!=null && smallList.size()!=0){
		if(bigList!=null && bigList.size()!=0){
			for(Object obj:smallList){
				// Matching uses contains, so it relies on the elements' equals and does not count
				// duplicates.
				if(!bigList.contains(obj)){
					isMatched=false;
					break;
				}
			}
		}else{
			isMatched=false;
		}
	}else{
		isMatched=true;
	}
	return isMatched;
}

	/**
	 * The adapter shows the strings in sortList. Positions held in set3 are drawn in gray.
	 */
	private class SortAdapter extends BaseAdapter
	{
		private Context context;
		/**
		 * This initializer reads arr1.length, so arr1 must be set before the adapter is created or
		 * construction fails. The constructor then replaces the array.
		 */
		private String[] sortList = new String[arr1.length];
		private int selectedPosition = -1;// 选中的位置

		public SortAdapter(Context context, String[] sortList)
		{
			this.context = context;
			this.sortList = sortList;
		}

		@Override
		public int getCount()
		{
			return sortList.length;
		}

		@Override
		public Object getItem(int position)
		{
			return sortList[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public View getView(final int position, View convertView,ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
				holder = new ViewHolder();
				holder.sortTypeTextView = (TextView) convertView.findViewById(R.id.sort_type_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may still be gray from an earlier position, so its color is reset
				// before the set3 check.
				holder.sortTypeTextView.setTextColor(Color.WHITE);
			}
			
			if(set3.contains(position)){
				Log.e("position进来了------aaa\"", String.valueOf(position));
				holder.sortTypeTextView.setTextColor(Color.GRAY);
			}
			holder.sortTypeTextView.setText(sortList[position]);
			return convertView;
		}

		class ViewHolder
		{
			TextView sortTypeTextView;
			LinearLayout linearLayout;
		}
	}
	/**
	 * The WebView page calls this from JavaScript.
	 */
	final class runJavaScript{
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String  value) {
			// JavaScript calls arrive off the UI thread. The handler moves the work onto the
			// thread that may touch dialogs, the pager and the WebView.
			handler.post(new Runnable() {
				
				public void run() {
					System.out.println("runJavaScript  str="+value+",isEndCondition="+isEndCondition);
					if(value.equals("true")){
						Log.e("runJavaScript", "Line4261");
						// isEndCondition makes the end-of-task dialog show once per request. It is
						// cleared right after the dialog opens.
						if(isEndCondition){
							new AlertDialog.Builder(mContext).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity95)).setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Confirming submits the answers given so far and closes the
									// screen.
									submitUncompletedNow();
									finish();
								 }
							}).show();
							isEndCondition=false;
						}
					}else{
						Log.e("runJavaScript", "Line4278");
						if(isEndCondition){
							Log.e("runJavaScript", "Line4280");
							//强行跳题，判断逻辑
							if(tasks.get(questionNO).getVariables()!=null && !tasks.get(questionNO).getVariables().equals("") && tasks.get(questionNO).getLogic()!=null && !tasks.get(questionNO).getLogic().equals("")){
								String b=LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), tasks,allSaveQuestionAnswer,tasks.get(questionNO).getLogic());
								
								System.out.println("questionActivity Line5695----b="+b);
								if(!b.equals("")){
									Log.e("get4Android", "Line4297");
									wv.loadUrl("javascript:get4Android("+b+")"); 
								}else{
									Log.e("get4Android", "Line4300");
									wv.loadUrl("javascript:get4Android(false)"); 
								}
							}
							isEndCondition=false;
						}else{
							 Log.e("runJavaScript", "Line4295");
							 // The jump clears the must-answer flag on the current question, so
							 // leaving it unanswered does not block the move.
							 tasks.get(questionNO).setMustAnswer("0");
							 endTaskNoAnswer=false;
							 Log.e("runJavaScript---str", value);
							 System.out.println("更改必答 questionNO="+questionNO);
							 // "left" moves back one page and any other value moves forward one.
							 // Both stay within 0 and tasks.size()-1, so the first and last pages
							 // do not move.
							 if("left".equals(value)){
								 if(questionNO-1>=0){
								 Log.e("runJavaScript", "Line4319 往左跳题");
								 Log.e("Line4319 往左跳题的qid是", tasks.get(questionNO).getId());
								questionViewPager.setCurrentItem(questionNO-1,true);
								 }
							 }else{
								 if(questionNO<tasks.size()-1){
									 Log.e("runJavaScript", "Line4324 往右跳题");
									 questionViewPager.setCurrentItem(questionNO+1,true);
								 }
							 }
						}
					}
				}
			});
		}
	}
	/*******************
	 * 内部类  上传文件------------开始
	 */
	class MyUploadMedia extends UploadMedia{
		
		/**
		 * Upload callbacks tie the media upload to the submit step of this screen.
		 */
		public MyUploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer) {
			super(allSaveQuestionAnswer);
		}

		public MyUploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer,Context context,int currentVersion){
			super(allSaveQuestionAnswer,context,currentVersion);
		}
	
		@Override
		public void success(String result) {	
			Log.e("到立即提交了","MyUploadMedia内部类的success方法Line3884");
			// Answers are submitted only after every file uploads.
			submitNow();		//直接提交
		}
		@Override
		public void failure(int count) {
			uploadPicDialog.dismiss();
			// The number of files not uploaded is kept and the submit is marked as failed, so the
			// submit does not go ahead. The progress dialog is closed first, so the message is
			// visible.
			unUploadNum=count;
			submitSuccess=false;
			Toast.makeText(mContext, getString(R.string.activity92), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 内部类  上传文件------------结束
	 */
}
