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

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class QuestionActivity extends Activity implements View.OnClickListener {
    private static final int LOAD_PAGING_QUESTION = 4;
    public static final String SER_KEY = "com.selvalia.taskmobile.par";
    public static FinalBitmap mFinalBitmap;
    public static int limit_uploadimage_count = 0;
    public static String webUrl = "";
    public static int select_item = -1;
    private String addressStatus;
    private AllSaveQuestionAnswer allSaveQuestionAnswer;
    private String[] arr1;
    private String audioFile;
    private boolean bool;
    public Calendar calendar;
    private TextView currentNO;
    private long currentTime;
    private String cutDir;
    private String cutPicturesPath;
    // 引入数据库操作类FinalDb
    public FinalDb db;
    private String dcimDir;
    private Dialog dialog;
    private ProgressDialog dialogGPS;
    private RelativeLayout endTaskButtonLayout;
    private Button endTaskLaterCommit;
    private Button endTaskQuickCommit;
    private Handler handler;
    public String isMark;
    private int last;
    LinearLayout linearLayout_pinlei;
    private List<View> list;
    private String locations;
    private Context mContext;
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
    private MyViewPager questionViewPager;
    Question_Pinlei question_pinlei;
    // 后台问卷题目数据
    private QuestionRetData question_ret_data;
    private String record_path;
    private String responsedId;
    private String reward;
    private String status_waicheng;
    private String subTaskId;
    private TextView sumNO;
    private String takePictureTime;
    private String taskId;
    public String taskid_fenyeHeng;
    private ArrayList<Question> tasks;
    private String tempImageDir;
    private String tempName;
    private String time;
    private String title;
    private String title_son;
    private UpLoadPictureLog upLoadPictureLog;
    private String upStatus;
    private String updateTime_waicheng;
    private String updateTime_waicheng_last;
    private Dialog uploadPicDialog;
    private ArrayList<String> urls;
    private UserInfo userInfo;
    private String videoFile;
    private WebView wv;
    ArrayList<Integer> selectIndex = new ArrayList<>();
    ArrayList<String> selectAnswer = new ArrayList<>();
    // 题目序号
    private int questionNO = 0;
    private int select_image_count = 0;
    private int photo_number = 0;
    private List<String> img_path_list = new ArrayList<>();
    private String modifyPictureName = "";
    private ArrayList<UpLoadPicture> picList = new ArrayList<>();
    private int flag = 0;
    private MediaPlayer mp = null;
    private boolean isPlay = false;
    private boolean isfirst = false;
    private boolean isStopRecord = false;
    boolean isonClickVideo = false;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
    File out = null;
    private String outPath = "";
    private String radio = "";
    private int compress = 0;
    private boolean isEndCondition = false;
    private boolean endTaskNoAnswer = false;
    private LocationManagerProxy mAMapLocManager = null;
    private int unUploadNum = 0;
    private Boolean record_isChanged = false;
    private Boolean mustAnswer = true;
    private Boolean submitSuccess = true;
    private Boolean isLeft = false;
    List questionTitle_pinlei = new ArrayList<>();
    Map<String, Object> map_pinleiUI = new HashMap<>();
    Map<String, Object> map_pagingMustAnswer = new HashMap<>();
    Map<String, Object> map = new HashMap<>();
    Map<String, Object> map_fenye = new HashMap<>();
    private List takePhotoPositions = new ArrayList<>();
    private List positions_pinlei = new ArrayList<>();
    private String id_GloQuestion = "";
    int myPinleiFlag = -1;
    List<Integer> myPinleiFlagList = new ArrayList<>();
    List<Integer> arg0List = new ArrayList<>();
    String pinleiPosition = "";
    List<Answers_pinlei> list2 = new ArrayList<>();
    List<Integer> list3 = new ArrayList<>();
    Set<Integer> set3 = new HashSet<>();
    private Boolean isNext = true;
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
}
