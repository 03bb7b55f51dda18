/*
 * Runs the task home screen. On create it links three category tabs to a pager and installs a
 * main-thread Handler that acts on numbered messages. It then starts a task-list load that may
 * post a cached copy from the FinalDb table at once and then asks the server. Message 1 (first
 * load) or 8 (pull refresh) parses the list and sets the pager. It then starts a chain:
 * readAnswers sends 4, which runs readSaveAnswers, which sends 7, then 5, and 5 writes the count
 * of stored answers into the badge. Other HTTP calls check for an app update, place map markers,
 * open one task's details and page in more tasks; all of them share the parsed-data fields and
 * flags below.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.RTPullListView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MapTask;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_Pinlei;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskTempSave;
import com.selvalia.taskmobile.entity.TaskTempSaveSub;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.util.DownloadDialogNEW;
import com.selvalia.taskmobile.util.DownloadDialog_new;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tandong.sa.activity.SmartFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 首页
 */
public class TaskActivity extends SmartFragmentActivity implements
        LocationListener, OnGetGeoCoderResultListener {

    protected static final String TAG = "任务页面TaskActivity";
    /**
     * Page titles for the pager. AppAdapter indexes this array with position modulo its length, so
     * it must have as many entries as mFragment.
     */
    private static final String[] CONTENT = new String[]{"宅在家", "跑出去", "帮推广"};

    private Context context;
    String jingdu;
    String weidu;
    LocationClient mLocClient;
    private int countPage;
    private TextView taskNO;
    private ProgressDialog dialog;
    private ProgressDialog dialogGPS;
    private TextView listModle;
    private TextView mapModle;
    private TextView modle_zhaizaijia;
    private TextView modle_paochuqu;
    private TextView modle_bangtuiguang;
    private ImageView cursor;
    private int offset = 0;
    private int currIndex = 0;
    private int bmpW;
    private List<View> listViews;
    public FinalDb db;
    /**
     * Filled by handler message 0. Tasks with status "0" are appended to the auditing list and
     * tasks with status "1" to the audited list. Tasks with any other status land in neither list
     * and so are not counted in the badge.
     */
    private MyTaskRetData mytask_ret_data;
    private ArrayList<MyTask> mytask_ret_dataauditedListView;
    private ArrayList<MyTask> mytask_ret_dataauditingListView;
    private UserInfo userInfo;
    private SelectTaskRetData select_ret_data;// 任务列表抓取的数据
    private SelectTaskRetData select_ret_data2;// 保存的任务列表抓取的数据
    /**
     * Read by topRefresh to choose between the map path and the list path.
     */
    private boolean modle_flag = false;// 地图列表模式标志 false 列表模式，true 地图模式
    private ArrayList<SelectTask> selectTaskArrayList;
    private SelectTaskAdapter selectTaskAdapter;
    private RTPullListView task_listview1;
    private boolean listModeLoaded = false;// 列表模式数据是否已经加载过

    private boolean isHaveDataForList = false;
    private boolean locationFlag = false;
    private Boolean isShowMapDialog = true;

    // 地图功能相关
    private BaiduMap mBaiduMap;
    /**
     * Last parsed map-mode response. Each marker's title holds a position number in string form,
     * and the marker and info-window click handlers look that number up in this object's task
     * list.
     */
    private MapTask mapTask;
    /**
     * Delivers every load result to the main thread. The integer codes used are 0, 1, 4, 5, 6, 7,
     * 8 (LOAD_NEW_INFO), 9 (LOAD_MORE_SUCCESS) and 1000. It must be assigned before
     * initTaskListData runs, because the cached branch posts to it straight away.
     */
    private Handler handler;
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfigeration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;

    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    private MapView mMapView;

    private int pageSize = 20;
    /**
     * Gate for MyOnScrollListener. True means the load-more footer may be added. It is set to
     * false when the footer is attached and back to true only by LOAD_MORE_SUCCESS, so at most one
     * footer is pending at a time.
     */
    private boolean finish = true;
    RelativeLayout footerView;
    private ProgressBar moreProgressBar;

    private static final int LOAD_MORE_SUCCESS = 9;

    private boolean hasReadAnwer = false;// 是否读取过未提交的答案
    /**
     * Answers found as serialized files in subdirectories of SysCons.LATER_ANSWERS. readAnswers
     * appends to this list, so callers clear it first; otherwise the badge would count the same
     * file twice.
     */
    private ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;
    /**
     * Answers read from files directly under SysCons.TEMP_SAVE by readSaveAnswers. This list is
     * cleared at the same points as uncommitedListViewData, and its size adds into the badge.
     */
    private ArrayList<AllSaveQuestionAnswer> saveListViewData;
    private boolean hasGetDataNoAddress = false;
    private boolean isInListMoudle = true;
    /**
     * Location kept as a "latitude longitude" string with a single space, read from the MY_RANGE
     * preferences. initTaskListData sends it as the range parameter, and getReverseGeoCodeOption
     * splits it on the space.
     */
    private String myRange = "";
    private boolean isHasGetGPS = false;
    private static final int LOAD_NEW_INFO = 8;
    private String myShowNO = "";

    private Location myLocation;
    /**
     * Page number sent as the views parameter when the list footer is tapped. It goes up by one
     * after each successful page, so the next tap asks for the following page.
     */
    private int myViews;
    private RegisterJSON updateInfo;
    private Button bt_map;
    private MessageBean messageBean;

    private InfoWindow mInfoWindow;

    private TextView t1;
    private TextView t2;
    private TextView t3;
    private ViewPager mPager;
    private ViewFlipper task_viewFlipper;
    private String myRealAddress = "";
    private String myCurrentItem = "";
    private String localDesc;
    QuestionRetData_Pinlei questionRetData_pinlei;
    FragmentStatePagerAdapter myFragmentAdapter;


    /**
     * Three fragment instances created together with the activity. AppAdapter returns these same
     * objects every time, so the pager never builds new fragments for the three tabs.
     */
    private Fragment[] mFragment = new Fragment[]{
            new ZhaiJiaLiFragment(),
            new PaoChuQuFragment(),
            new BangTuiGuangFragment()
    };

    /**
     * Setup order matters here. Dialogs and lists are created first, then views and listeners,
     * then the handler, and only after that are the network loads started, since their callbacks
     * and the cached path use all of these. The content view must be set before findViewById can
     * return the tab views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.dialog);
        setContentView(R.layout.task);
        Tools.setGuidImage(TaskActivity.this, R.id.r1,
                R.drawable.newuser_taskhome, "FirstLogin");
        context = this;
        // The app's current version code is passed as the database version, so installing a new
        // version code changes the version the local cache database is opened with.
        db = FinalDb.create(TaskActivity.this, "afinal.db", true,
                getCurrentVersion(TaskActivity.this), null);
        dialogGPS = Tools.getProgressDialog(context,
                getString(R.string.activity104));
        select_ret_data = new SelectTaskRetData();
        uncommitedListViewData = new ArrayList<AllSaveQuestionAnswer>();
        mytask_ret_data = new MyTaskRetData();
        mytask_ret_dataauditedListView = new ArrayList<MyTask>();
        mytask_ret_dataauditingListView = new ArrayList<MyTask>();
        saveListViewData = new ArrayList<AllSaveQuestionAnswer>();
        // mProgressDialog and mapDialog are fields declared near topRefresh. Java lets them be
        // assigned here before their declaration appears in the source.
        mProgressDialog = Tools.getProgressDialog(context,
                getString(R.string.activity108));
        mapDialog = Tools.getProgressDialog(context,
                getString(R.string.activity109));
        dialog = Tools.getProgressDialog(context, getResources().getText(
                R.string.dataloading).toString());

        userInfo = UserInfo.getUniqueInstance();
        taskNO = (TextView) findViewById(R.id.taskNO);

        modle_bangtuiguang = (TextView) findViewById(R.id.modle_bangtuiguang);
        modle_zhaizaijia = (TextView) findViewById(R.id.modle_zhaizaijia);
        modle_paochuqu = (TextView) findViewById(R.id.modle_paochuqu);
        mPager = (ViewPager) findViewById(R.id.vPager);
        // Each tab click moves the pager and restyles all three tabs. The chosen tab gets its
        // pressed drawable and white text, and the other two get their normal drawable and grey
        // text. Any new tab must update all three views in the same way.
        modle_bangtuiguang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(2);
                modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                modle_paochuqu.setBackgroundResource(R.drawable.tabbg_pcq);
                modle_bangtuiguang
                        .setBackgroundResource(R.drawable.tabbg_btg_press);
                modle_zhaizaijia.setTextColor(getResources().getColor(
                        R.color.sc_hui_new));
                modle_paochuqu.setTextColor(getResources().getColor(
                        R.color.sc_hui_new));
                modle_bangtuiguang.setTextColor(getResources().getColor(
                        R.color.sc_white));

            }
        });
        modle_zhaizaijia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(0);
                modle_zhaizaijia
                        .setBackgroundResource(R.drawable.tabbg_zzj_press);
                modle_paochuqu.setBackgroundResource(R.drawable.tabbg_pcq);
                modle_bangtuiguang.setBackgroundResource(R.drawable.tabbg_btg);
                modle_zhaizaijia.setTextColor(getResources().getColor(
                        R.color.sc_white));
                modle_paochuqu.setTextColor(getResources().getColor(
                        R.color.sc_hui_new));
                modle_bangtuiguang.setTextColor(getResources().getColor(
                        R.color.sc_hui_new));

            }
        });
        modle_paochuqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(1);
                modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                modle_paochuqu
                        .setBackgroundResource(R.drawable.tabbg_pcq_press);
                modle_bangtuiguang.setBackgroundResource(R.drawable.tabbg_btg);
                modle_zhaizaijia.setTextColor(getResources().getColor(
                        R.color.sc_hui_new));
                modle_paochuqu.setTextColor(getResources().getColor(
                        R.color.sc_white));
                modle_bangtuiguang.setTextColor(getResources().getColor(
                        R.color.sc_hui_new));
            }
        });
        // The pager itself drives this listener. It also fires when a tab click calls
        // setCurrentItem with a different page, so the chosen category position is saved through
        // Tools on either path.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("onPageSelected = " + position);
                // The stored preference is deleted and then rewritten as the position number in
                // string form, "0", "1" or "2". The tab styling repeats the styling done by the
                // tab click handlers, so swiping leaves the same look as tapping.
                if (position == 0) {
                    Tools.delSharedPreferencesFenLei(TaskActivity.this);
                    Tools.saveSharedPreferencesFenLei(TaskActivity.this, position + "");
                    modle_zhaizaijia
                            .setBackgroundResource(R.drawable.tabbg_zzj_press);
                    modle_paochuqu
                            .setBackgroundResource(R.drawable.tabbg_pcq);
                    modle_bangtuiguang.setBackgroundResource(R.drawable.tabbg_btg);
                    modle_zhaizaijia.setTextColor(getResources().getColor(
                            R.color.sc_white));
                    modle_paochuqu.setTextColor(getResources().getColor(
                            R.color.sc_hui_new));
                    modle_bangtuiguang.setTextColor(getResources().getColor(
                            R.color.sc_hui_new));
                }
                else if (position == 1) {
                    Tools.delSharedPreferencesFenLei(TaskActivity.this);
                    Tools.saveSharedPreferencesFenLei(TaskActivity.this, position + "");
                    modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                    modle_paochuqu
                            .setBackgroundResource(R.drawable.tabbg_pcq_press);
                    modle_bangtuiguang.setBackgroundResource(R.drawable.tabbg_btg);
                    modle_zhaizaijia.setTextColor(getResources().getColor(
                            R.color.sc_hui_new));
                    modle_paochuqu.setTextColor(getResources().getColor(
                            R.color.sc_white));
                    modle_bangtuiguang.setTextColor(getResources().getColor(
                            R.color.sc_hui_new));
                }
                else if (position == 2) {
                    Tools.delSharedPreferencesFenLei(TaskActivity.this);
                    Tools.saveSharedPreferencesFenLei(TaskActivity.this, position + "");
                    modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                    modle_paochuqu.setBackgroundResource(R.drawable.tabbg_pcq);
                    modle_bangtuiguang
                            .setBackgroundResource(R.drawable.tabbg_btg_press);
                    modle_zhaizaijia.setTextColor(getResources().getColor(
                            R.color.sc_hui_new));
                    modle_paochuqu.setTextColor(getResources().getColor(
                            R.color.sc_hui_new));
                    modle_bangtuiguang.setTextColor(getResources().getColor(
                            R.color.sc_white));
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        bt_map = (Button) findViewById(R.id.bt_map);
        // The map button opens BaiduMapActivity through gotoActivity, which SmartFragmentActivity
        // provides.
        bt_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(BaiduMapActivity.class, false);
            }
        });
        // 任务数量显示
        handler = new Handler() {
            // Each case parses msg.obj as JSON where a payload is needed. Cases 1 and 8 replace
            // select_ret_data and selectTaskArrayList, which getData and the load-more path later
            // read.
            public void handleMessage(Message msg) {
                Gson gson;
                switch (msg.what) {
                    // Example for the badge: two tasks with status "0", one with status "1", three
                    // unsubmitted answers and no saved answers sum to 6, and the badge shows "6".
                    // A sum of zero hides the badge.
                    case 0:
                        gson = new Gson();
                        mytask_ret_data = gson.fromJson((String) msg.obj,
                                MyTaskRetData.class);
                        dialog.dismiss();
                        for (int i = 0; i < mytask_ret_data.getRetData()
                                .getTask().size(); i++) {
                            if (mytask_ret_data.getRetData().getTask().get(i)
                                    .getStatus().equals("0")) {
                                mytask_ret_dataauditingListView
                                        .add(mytask_ret_data.getRetData()
                                                .getTask().get(i));
                            } else if (mytask_ret_data.getRetData().getTask()
                                    .get(i).getStatus().equals("1")) {
                                mytask_ret_dataauditedListView
                                        .add(mytask_ret_data.getRetData()
                                                .getTask().get(i));
                            }
                        }
                        // 算未完成的任务数
                        if (mytask_ret_dataauditedListView.size()
                                + mytask_ret_dataauditingListView.size()
                                + uncommitedListViewData.size() + saveListViewData.size() != 0) {
                            taskNO.setVisibility(View.VISIBLE);
                            taskNO.setText(String
                                    .valueOf(mytask_ret_dataauditedListView
                                                    .size()
                                            + mytask_ret_dataauditingListView
                                            .size()
                                            + uncommitedListViewData.size()
                                            + saveListViewData.size()));
                            taskNO.setTextSize(10);
                        } else {
                            taskNO.setVisibility(View.GONE);
                        }
                        break;
                    // First-load handler. It builds a new AppAdapter, parses the task list and
                    // reads the stored GPS address. It then picks the starting tab: a non-empty
                    // saved CURRENT_ITEM preference wins; otherwise the first task's interest
                    // value is used; and if the list is empty or the first task has no interest,
                    // tab 0 is used.
                    case 1:
                        isHaveDataForList = true;
                        myFragmentAdapter = new AppAdapter(
                                getSupportFragmentManager());
                        // 加载列表模式的数据
                        gson = new Gson();
                        select_ret_data = gson.fromJson((String) msg.obj,
                                SelectTaskRetData.class);
                        System.out.println("任务页面TaskActivityselect_ret_data = "
                                + (String) msg.obj);
                        SharedPreferences gpsPrefs = getSharedPreferences("MY_GPS_ADDRESS",
                                Context.MODE_PRIVATE);
                        myRealAddress = gpsPrefs.getString("Address", "");
                        selectTaskArrayList = select_ret_data.getRetData()
                                .getTask();

                        // 设置 adapter
                        mPager.setAdapter(myFragmentAdapter);
                        SharedPreferences prefs = getSharedPreferences("CURRENT_ITEM",
                                Context.MODE_PRIVATE);
                        myCurrentItem = prefs.getString("currentItem", "");
                        int i = 0;
                        // Example: the saved item is empty and the first task's interest is "2",
                        // so i becomes 2. The pager opens on the third tab, and the branch below
                        // marks that tab as pressed.
                        if (selectTaskArrayList != null && selectTaskArrayList.size() > 0 && selectTaskArrayList.get(0).getInterest() != null) {
                            if (myCurrentItem != null && !"".equals(myCurrentItem)) {
                                i = Integer.parseInt(myCurrentItem);
                            } else {
                                i = Integer.parseInt(selectTaskArrayList.get(0).getInterest());
                            }
                        }
                        mPager.setCurrentItem(i);
                        if (i == 0) {
                            modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj_press);
                            modle_paochuqu.setBackgroundResource(R.drawable.tabbg_pcq);
                            modle_bangtuiguang.setBackgroundResource(R.drawable.tabbg_btg);
                            modle_zhaizaijia.setTextColor(getResources().getColor(
                                    R.color.sc_white));
                            modle_paochuqu.setTextColor(getResources().getColor(
                                    R.color.sc_hui_new));
                            modle_bangtuiguang.setTextColor(getResources().getColor(
                                    R.color.sc_hui_new));
                        } else if (i == 1) {
                            modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                            modle_paochuqu.setBackgroundResource(R.drawable.tabbg_pcq_press);
                            modle_bangtuiguang.setBackgroundResource(R.drawable.tabbg_btg);
                            modle_zhaizaijia.setTextColor(getResources().getColor(
                                    R.color.sc_hui_new));
                            modle_paochuqu.setTextColor(getResources().getColor(
                                    R.color.sc_white));
                            modle_bangtuiguang.setTextColor(getResources().getColor(
                                    R.color.sc_hui_new));
                        } else if (i == 2) {
                            modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                            modle_paochuqu.setBackgroundResource(R.drawable.tabbg_pcq);
                            modle_bangtuiguang.setBackgroundResource(R.drawable.tabbg_btg_press);
                            modle_zhaizaijia.setTextColor(getResources().getColor(
                                    R.color.sc_hui_new));
                            modle_paochuqu.setTextColor(getResources().getColor(
                                    R.color.sc_hui_new));
                            modle_bangtuiguang.setTextColor(getResources().getColor(
                                    R.color.sc_white));
                        }
                        // Both answer lists are emptied before readAnswers, because readAnswers
                        // and readSaveAnswers only append. A second message 1 would otherwise add
                        // the same files again and inflate the badge count.
                        if (uncommitedListViewData != null
                                && uncommitedListViewData.size() > 0) {
                            uncommitedListViewData.clear();
                        }
                        if (saveListViewData != null
                                && saveListViewData.size() > 0) {
                            saveListViewData.clear();
                        }
                        readAnswers();
                        break;
                    // This is the second link of the chain readAnswers → 4 → readSaveAnswers → 7 →
                    // initMyTaskListData → 5. The files are read one after the other, so the badge
                    // is written only once both lists are complete.
                    case 4:
                        // 这个消息是读取未提交的文件结束所发的
                        readSaveAnswers();
                        break;
                    // Final link of the chain. Unlike case 0, only local unsubmitted and saved
                    // answers are counted. This case also dismisses the loading dialog that
                    // initTaskListData may have shown.
                    case 5:
                        // 这个消息是读取暂时保存的文件结束所发的
                        if (uncommitedListViewData.size()
                                + saveListViewData.size() != 0) {
                            taskNO.setVisibility(View.VISIBLE);
                            taskNO.setText(String.valueOf(uncommitedListViewData
                                    .size() + saveListViewData.size()));
                            taskNO.setTextSize(10);
                        } else {
                            taskNO.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                        break;
                    // Opens the downloaded package file stored at the external storage root plus
                    // SysCons.APK_PATH and SysCons.APK_NAME. It uses the package-archive MIME
                    // type, so the system installer handles it.
                    case 6:
                        mProgressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory().getAbsolutePath()
                                        + SysCons.APK_PATH
                                        + File.separator
                                        + SysCons.APK_NAME)),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        break;
                    case 7:
                        initMyTaskListData(0);
                        break;
                    // Pull-refresh result. If a range is known, it starts a reverse geocode to
                    // refresh the stored address. It ends the list's refresh animation and binds a
                    // new SelectTaskAdapter over the new list. It then calls readAnswers again;
                    // topRefresh has already cleared the answer lists for this.
                    case LOAD_NEW_INFO:
                        System.out.println("上拉刷新拿到数据成功了！");
                        //针对上拉刷新进来更新地址
                        if (myRange != null && !"".equals(myRange)) {
                            getReverseGeoCodeOption(myRange);
                        }

                        task_listview1.onRefreshComplete();
                        isHaveDataForList = true;
                        // 加载列表模式的数据
                        gson = new Gson();
                        select_ret_data = gson.fromJson((String) msg.obj, SelectTaskRetData.class);
                        System.out.println("任务页面TaskActivityselect_ret_data =22 " +
                                (String) msg.obj);
                        SharedPreferences gpsPrefs2 = getSharedPreferences("MY_GPS_ADDRESS",
                                Context.MODE_PRIVATE);
                        myRealAddress = gpsPrefs2.getString("Address", "");
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        selectTaskAdapter = new SelectTaskAdapter(context, selectTaskArrayList);
                        task_listview1.setAdapter(selectTaskAdapter);
                        readAnswers();

                        break;
                    case 1000:
                        mapDialog.dismiss();
                        break;
                    // Appends the new page to selectTaskArrayList. That is the same list object
                    // the adapter from case 8 holds, so notifyDataSetChanged makes the new rows
                    // appear. Setting finish back to true lets the next scroll attach the footer
                    // again.
                    case LOAD_MORE_SUCCESS:
                        moreProgressBar.setVisibility(View.GONE);
                        task_listview1.removeFooterView(footerView);
                        gson = new Gson();
                        SelectTaskRetData selectTaskRetData = gson.fromJson((String) msg.obj, SelectTaskRetData.class);
                        ArrayList<SelectTask> myNewData = selectTaskRetData.getRetData().getTask();
                        selectTaskArrayList.addAll(myNewData);
                        selectTaskAdapter.notifyDataSetChanged();
                        finish = true;
                        break;
                }
                super.handleMessage(msg);
            }

        };

        // When a stored range exists, the address is refreshed through reverse geocoding before
        // the first list load. isHasGetGPS is also set, recording that a location is known.
        String myrange = getSharedPreferences("MY_RANGE", 0).getString("range",
                "");
        if (myrange != null && !"".equals(myrange)) {
            myRange = myrange;
            isHasGetGPS = true;
            getReverseGeoCodeOption(myrange);
        }
        System.out.println("font page Line496!");
        // Flag 1 sends the result to handler case 1. With isTopRefresh false, any cached list is
        // posted right away. The update check runs alongside it.
        initTaskListData(1, false);
        getUpdateDataNEW(SysCons.GOT_UPDATE_INFO);
        // Registers the activity with CrashApplication, whose exit() the back-key and exit-dialog
        // paths call.
        CrashApplication.getInstance().addActivity(this);

    }

    // 读取未提交的任务
    private void readAnswers() {

        // Walks the directory SysCons.LATER_ANSWERS under the external storage root. Each
        // subdirectory is one group; each file in it is deserialized and its unuploaded-media
        // count is reset to 0 before it is added. Plain files lying directly in the root folder
        // are not read. Message 4 is sent only when storage is mounted; otherwise the chain toward
        // the badge update stops here.
        hasReadAnwer = true;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File answerFile = new File(path + File.separator
                    + SysCons.LATER_ANSWERS);
            if (answerFile.exists()) {
                File[] files = answerFile.listFiles();
                for (File dir : files) {
                    // 子目录下的文件
                    if (!dir.isFile()) {
                        String[] answers = dir.list();
                        for (String answer : answers) {
                            // 子目录下的文件
                            AllSaveQuestionAnswer asq = unSerialize(
                                    SysCons.LATER_ANSWERS + File.separator
                                            + dir.getName(), answer);
                            if (asq != null) {
                                asq.setUnUploadMediaNum(0);
                                uncommitedListViewData.add(asq);
                            }
                        }
                    }
                }
            }
            handler.sendEmptyMessage(4);
        }
    }

    // 读取本地暂时保存的任务
    private void readSaveAnswers() {
        // Reads each file directly under SysCons.TEMP_SAVE into saveListViewData. Files that fail
        // to deserialize come back as null and are left out. Message 7 is sent only when storage
        // is mounted, and it continues the chain toward the badge.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File answerFile = new File(path + File.separator
                    + SysCons.TEMP_SAVE);
            if (answerFile.exists()) {
                File[] files = answerFile.listFiles();
                for (File file : files) {
                    AllSaveQuestionAnswer asq = unSerialize(SysCons.TEMP_SAVE,
                            file.getName());
                    if (asq != null) {
                        saveListViewData.add(asq);
                    }
                }
            }
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Every activity started with request code 1 returns here, whatever the result code. The list
     * reloads with flag 1 and the four count lists are cleared. The cached branch of
     * initTaskListData only queues message 1, which runs after this method returns, so these
     * clears happen before case 1 rebuilds the lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initTaskListData(1, false);
        uncommitedListViewData.clear();
        saveListViewData.clear();
        mytask_ret_dataauditingListView.clear();
        mytask_ret_dataauditedListView.clear();

    }

    // 百度地图获取任务数据
    // 设置地图模式下的回调函数
    private void getMapModleDataBaidu(String url, final String uId,
                                      BDLocation location) {
        // Requests map-mode tasks with the user id and the position formatted as "latitude
        // longitude". Code "100" draws markers through settleMapDataBaidu; any other code shows
        // the server's error text. Both success and failure set locationFlag.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", uId);
        params.put("range", location.getLatitude() + " "
                + location.getLongitude());
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                mapTask = new MapTask();
                mapTask = gson.fromJson(content, MapTask.class);
                if (mapTask.getRetStatus().getRetCode().equals("100")) {

                    settleMapDataBaidu();

                } else {
                    Tools.getToast(context,
                            mapTask.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                }
                locationFlag = true;
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();

                Tools.getToast(context,
                        getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
                locationFlag = true;
            }
        });
    }

    /**
     * Adds one marker, centred by the 0.5/0.5 anchor, for each task that has a non-empty range.
     * Each marker's title is the task's index as a string. Tasks without a range are collected and
     * removed after the loop, because removing them inside the loop would shift the indices being
     * walked.
     */
    private void settleMapDataBaidu() {
        List<MyTask> list = new ArrayList<MyTask>();
        if (mapTask != null && mapTask.getRetData() != null
                && mapTask.getRetData().getTask() != null) {
            int pointNum = mapTask.getRetData().getTask().size();
            for (int i = 0; i < pointNum; i++) {
                if (mapTask.getRetData().getTask().get(i).getRange() != null
                        && !mapTask.getRetData().getTask().get(i).getRange()
                        .equals("")) {
                    // 开启一个overlayoption
                    OverlayOptions overlayOption = new MarkerOptions().anchor(
                            0.5f, 0.5f)
                            .position(
                                    exchangeRangeToGeoPointBaidu(mapTask
                                                    .getRetData().getTask().get(i)
                                                    .getRange()))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker))
                            .title(String.valueOf(i)).perspective(true);
                    mBaiduMap.addOverlay(overlayOption);

                } else {
                    list.add(mapTask.getRetData().getTask().get(i));
                }

            }
            mapTask.getRetData().getTask().removeAll(list);

            mBaiduMap
                    .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                        public boolean onMarkerClick(final Marker marker) {
                            // 获得marker中的数据
                            View infoWindow = LayoutInflater
                                    .from(context).inflate(
                                            R.layout.map_popupview, null);
                            TextView popupview_title = (TextView) infoWindow
                                    .findViewById(R.id.popupview_title);
                            TextView popupview_title2 = (TextView) infoWindow
                                    .findViewById(R.id.popupview_title2);

                            TextView popupview_length = (TextView) infoWindow
                                    .findViewById(R.id.popupview_length);

                            TextView popupview_glod = (TextView) infoWindow
                                    .findViewById(R.id.popupview_glod);

                            // Distances under 1000 are shown in the meters unit; longer ones are
                            // divided by 1000 and shown with the other unit string. Examples: a
                            // length of "850" shows "850.0", and "1260" becomes 1.26, which is
                            // shown as "1.3".
                            if (Double.parseDouble(mapTask.getRetData()
                                    .getTask()
                                    .get(Integer.parseInt(marker.getTitle()))
                                    .getLength()) < 1000) {
                                popupview_length
                                        .setText(kmNO(Double.parseDouble(mapTask
                                                        .getRetData()
                                                        .getTask()
                                                        .get(Integer.parseInt(marker
                                                                        .getTitle()))
                                                        .getLength()))
                                                + getString(R.string.meters));
                            } else {
                                popupview_length
                                        .setText(kmNO(Double.parseDouble(mapTask
                                                        .getRetData()
                                                        .getTask()
                                                        .get(Integer.parseInt(marker
                                                                        .getTitle()))
                                                        .getLength()) / 1000)
                                                + getString(R.string.meter));
                            }
                            // The task name is split on underscores. The text before the first
                            // underscore is the main title, and the segment after it is the second
                            // title.
                            popupview_title.setText(mapTask.getRetData()
                                    .getTask()
                                    .get(Integer.parseInt(marker.getTitle()))
                                    .getTaskName().split("_")[0]);
                            popupview_title2.setText(mapTask.getRetData()
                                    .getTask()
                                    .get(Integer.parseInt(marker.getTitle()))
                                    .getTaskName().split("_")[1]);
                            popupview_glod.setText(mapTask.getRetData()
                                    .getTask()
                                    .get(Integer.parseInt(marker.getTitle()))
                                    .getReward());

                            // 构造InfoWindow
                            LatLng ll = marker.getPosition();
                            Point p = mBaiduMap.getProjection()
                                    .toScreenLocation(ll);
                            // Moves the anchor point 47 screen pixels up and converts it back to a
                            // map position, so the popup appears above the marker icon and does
                            // not cover it.
                            p.y -= 47;
                            LatLng llInfo = mBaiduMap.getProjection()
                                    .fromScreenLocation(p);

                            // 为弹出的InfoWindow添加点击事件
                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                public void onInfoWindowClick() {

                                    // A task the user has already joined, or a DIY task (either
                                    // flag "1"), only shows a toast. All other tasks go on to open
                                    // the detail screen.
                                    if ("1".equals(mapTask
                                            .getRetData()
                                            .getTask()
                                            .get(Integer
                                                    .parseInt(marker
                                                            .getTitle()))
                                            .getApplyed())
                                            || "1".equals(mapTask
                                            .getRetData()
                                            .getTask()
                                            .get(Integer.parseInt(marker
                                                    .getTitle()))
                                            .getDIY())) {
                                        // 已报名
                                        Tools.getToast(
                                                context,
                                                getString(R.string.activity141),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A rangeV2 of "0" or "3" first asks the server through
                                        // QUESTIONS_GPS_TASK with the user's GPS string. Reply
                                        // code "101" shows the server's message; any other code
                                        // opens the detail screen. For other rangeV2 values the
                                        // detail screen opens directly.
                                        if (mapTask
                                                .getRetData()
                                                .getTask()
                                                .get(Integer.parseInt(marker
                                                        .getTitle()))
                                                .getRangeV2() != null
                                                && ("0".equals(mapTask
                                                .getRetData()
                                                .getTask()
                                                .get(Integer
                                                        .parseInt(marker
                                                                .getTitle()))
                                                .getRangeV2()) || "3"
                                                .equals(mapTask
                                                        .getRetData()
                                                        .getTask()
                                                        .get(Integer
                                                                .parseInt(marker
                                                                        .getTitle()))
                                                        .getRangeV2()))) {

                                            if (userInfo.getGPS() != null
                                                    && userInfo.getGPS()
                                                    .equals("")) {
                                            }
                                            RequestParams params = new RequestParams();
                                            params.put("uId",
                                                    userInfo.getuId());
                                            params.put("taskId", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getTaskId());
                                            params.put("subTaskId", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getSubTaskId());
                                            params.put("range",
                                                    userInfo.getGPS());
                                            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                                            asyncHttpClient
                                                    .get(SysCons.QUESTIONS_GPS_TASK,
                                                            params,
                                                            new AsyncHttpResponseHandler() {
                                                                @Override
                                                                public void onSuccess(
                                                                        String content) {
                                                                    Gson gson = new Gson();
                                                                    dialog.dismiss();
                                                                    messageBean = new MessageBean();
                                                                    messageBean = gson
                                                                            .fromJson(
                                                                                    content,
                                                                                    MessageBean.class);
                                                                    if ("101"
                                                                            .equals(messageBean
                                                                                    .getRetCode())) {
                                                                        Toast.makeText(
                                                                                context,
                                                                                messageBean
                                                                                        .getErrMsg(),
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                    } else {
                                                                        Intent intent = new Intent(
                                                                                context,
                                                                                TaskDescripeActivity.class);
                                                                        intent.putExtra(
                                                                                "taskId",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getTaskId());
                                                                        intent.putExtra(
                                                                                "subtaskId",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getSubTaskId());
                                                                        intent.putExtra(
                                                                                "range",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getRange());
                                                                        intent.putExtra(
                                                                                "workRange",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getWorkRange());
                                                                        intent.putExtra(
                                                                                "executeNum",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getExecuteNum());
                                                                        intent.putExtra(
                                                                                "addressStatus",
                                                                                "1");
                                                                        intent.putExtra(
                                                                                "owner_id",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getOwner_id());
                                                                        intent.putExtra(
                                                                                "isMark",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getMark());
                                                                        intent.putExtra(
                                                                                "count",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getCount());
                                                                        intent.putExtra(
                                                                                "cycle",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getCycle());
                                                                        intent.putExtra(
                                                                                "bphone",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getBphone());
                                                                        intent.putExtra(
                                                                                "bcredit",
                                                                                mapTask.getRetData()
                                                                                        .getTask()
                                                                                        .get(Integer
                                                                                                .parseInt(marker
                                                                                                        .getTitle()))
                                                                                        .getBcredit());
                                                                        // Request code 1 makes onActivityResult reload the
                                                                        // task list when the detail screen returns.
                                                                        startActivityForResult(
                                                                                intent,
                                                                                1);
                                                                    }
                                                                }
                                                            });

                                        } else {
                                            Intent intent = new Intent(
                                                    context,
                                                    TaskDescripeActivity.class);
                                            intent.putExtra("taskId", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getTaskId());
                                            intent.putExtra("subtaskId",
                                                    mapTask.getRetData()
                                                            .getTask()
                                                            .get(Integer
                                                                    .parseInt(marker
                                                                            .getTitle()))
                                                            .getSubTaskId());
                                            intent.putExtra("range", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getRange());
                                            intent.putExtra("workRange",
                                                    mapTask.getRetData()
                                                            .getTask()
                                                            .get(Integer
                                                                    .parseInt(marker
                                                                            .getTitle()))
                                                            .getWorkRange());
                                            intent.putExtra("executeNum",
                                                    mapTask.getRetData()
                                                            .getTask()
                                                            .get(Integer
                                                                    .parseInt(marker
                                                                            .getTitle()))
                                                            .getExecuteNum());
                                            intent.putExtra("owner_id",
                                                    mapTask.getRetData()
                                                            .getTask()
                                                            .get(Integer
                                                                    .parseInt(marker
                                                                            .getTitle()))
                                                            .getOwner_id());
                                            intent.putExtra("isMark", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getMark());
                                            intent.putExtra("count", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getCount());
                                            intent.putExtra("cycle", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getCycle());
                                            intent.putExtra("bphone", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getBphone());
                                            intent.putExtra("bcredit", mapTask
                                                    .getRetData().getTask()
                                                    .get(Integer
                                                            .parseInt(marker
                                                                    .getTitle()))
                                                    .getBcredit());
                                            intent.putExtra("addressStatus", "1");
                                            startActivityForResult(
                                                    intent, 1);
                                        }
                                    }
                                }
                            };
                            mInfoWindow = new InfoWindow(infoWindow, llInfo,
                                    listener);

                            mBaiduMap.showInfoWindow(mInfoWindow);
                            return true;
                        }

                    });

            // Creates a new geocoder for each marker pass and sets this activity as its listener,
            // so reverse geocode results arrive in onGetReverseGeoCodeResult.
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
        }

    }

    /**
     * Turns a "latitude longitude" string into a LatLng. For example, "31.23 121.47" gives
     * latitude 31.23 and longitude 121.47. The first value is always read as latitude.
     */
    private LatLng exchangeRangeToGeoPointBaidu(String range) {

        String[] point = range.split(" ");
        LatLng latLng = new LatLng(Double.parseDouble(point[0]),
                Double.parseDouble(point[1]));

        return latLng;
    }

    // 初始化任务列表 列表模式下调用
    public void initTaskListData(int flag, boolean isTopRefresh) {
        // flag is the handler code the result is posted with: 1 for the first load, 8 for a pull
        // refresh. The method is cache-first. The last stored TaskTempSave row for this user is
        // posted at once, unless this is a top refresh, in which case the loading dialog is shown
        // instead. The server is then queried with the user id, a province text and, when known,
        // the range.
        System.out.println("initTaskListData方法还走啊");
        boolean hasGetData = false;
        String myData = "";
        List<TaskTempSave> taskTempSaveList = db.findAllByWhere(
                TaskTempSave.class, "uid='"
                        + escapeSql(UserInfo.getUniqueInstance().getuId()) + "'");
        if (!isTopRefresh) {
            if (taskTempSaveList != null && taskTempSaveList.size() > 0) {
                System.out.println("i from db");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Reads the last row of the result. Each successful fetch deletes this user's rows
                // before saving a new one, so on this path the last row is the latest response.
                myData = taskTempSaveList.get(taskTempSaveList.size() - 1)
                        .getTaskData();
                Message msg = new Message();
                msg.obj = myData;
                msg.what = flag;
                handler.sendMessage(msg);
                hasGetData = true;
            } else {
                System.out.println("dialog show Line735");
                dialog.show();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        if (UserInfo.getUniqueInstance() != null
                && UserInfo.getUniqueInstance().getuId() != null
                && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            params.put("uId", UserInfo.getUniqueInstance().getuId());
        } else {
            // With no id in UserInfo, the id saved under "login"/"uid" is used. If that is missing
            // too, the literal text "null" is sent.
            String myuid = getSharedPreferences("login", 0).getString("uid",
                    "null");
            params.put("uId", myuid);
        }
        String myRealAddressDesc = "";
        // The province parameter is the location text held in UserInfo. If that is empty, the GPS
        // address saved by onGetReverseGeoCodeResult is used instead.
        if (UserInfo.getUniqueInstance() != null
                && UserInfo.getUniqueInstance().getMyLocationDesc() != null
                && !"".equals(UserInfo.getUniqueInstance().getMyLocationDesc())) {
            myRealAddressDesc = UserInfo.getUniqueInstance()
                    .getMyLocationDesc();
            params.put("province", UserInfo.getUniqueInstance()
                    .getMyLocationDesc());
        } else {
            myRealAddressDesc = getSharedPreferences("MY_GPS_ADDRESS",
                    Context.MODE_PRIVATE).getString("Address", "");
            params.put("province", myRealAddressDesc);
        }
        if (myRange != null && !"".equals(myRange)) {
            isHasGetGPS = true;
            params.put("range", myRange);
        }
        client.setTimeout(SysCons.TIME_OUT);
        // These copies are final so the response handler can read them. finalMyData lets an
        // unchanged response be skipped without parsing.
        final boolean finalHasGetData = hasGetData;
        final String finalMyData = myData;
        System.out.println("top refresh " + SysCons.GOLD_SORT_TASK
                + "?uId=" + UserInfo.getUniqueInstance().getuId() + "&range="
                + myRange + "&province=" + myRealAddressDesc);
        final String finalMyRealAddressDesc = myRealAddressDesc;
        client.get(SysCons.GOLD_SORT_TASK, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A response identical to the cached text is ignored completely: it is not
                        // re-posted, not re-saved, and no error toast is shown.
                        if (content != null && !content.equals(finalMyData)) {
                            System.out.println("任务页面TaskActivitystr = "
                                    + content);
                            Gson gson = new Gson();
                            SelectTaskRetData select_ret_data = new SelectTaskRetData();
                            select_ret_data = gson.fromJson(content,
                                    SelectTaskRetData.class);
                            System.out.println("任务页面TaskActivityselect_ret_data 2= "
                                    + content);
                            System.out.println("任务页面TaskActivity="
                                    + SysCons.GOLD_SORT_TASK + "?uId="
                                    + UserInfo.getUniqueInstance().getuId()
                                    + "&range=" + myRange + "&province="
                                    + finalMyRealAddressDesc);
                            if (select_ret_data != null
                                    && select_ret_data.getRetStatus() != null
                                    && "100".equals(select_ret_data
                                    .getRetStatus().getRetCode())) {
                                System.out.println("not from db");
                                // When a cached list was already posted, the fresh list is only
                                // stored, not shown. The screen then displays it on the next load.
                                // A top refresh never posts from cache, so its fresh result is
                                // always posted.
                                if (!finalHasGetData) {
                                    Message msg = new Message();
                                    msg.obj = content;
                                    msg.what = flag;
                                    handler.sendMessage(msg);
                                }
                                // Replaces the user's cache rows with this response, so only one
                                // row is kept per user.
                                deleteTaskTempDataByUid(UserInfo
                                        .getUniqueInstance().getuId());
                                TaskTempSave taskTempSave = new TaskTempSave();
                                taskTempSave.setUid(UserInfo
                                        .getUniqueInstance().getuId());
                                taskTempSave.setTaskData(content);
                                db.save(taskTempSave);

                            } else {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Error toasts appear only when nothing came from the cache, so a
                                // user who already sees cached tasks is not interrupted.
                                if (!finalHasGetData) {
                                    if (select_ret_data != null
                                            && select_ret_data.getRetStatus() != null) {
                                        Toast.makeText(
                                                TaskActivity.this,
                                                select_ret_data.getRetStatus()
                                                        .getErrMsg(),
                                                Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        Toast.makeText(
                                                TaskActivity.this,
                                                getString(R.string.get_data_failed),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Flag 8 means a pull refresh is in progress. Its spinner must be stopped
                        // here, because message 8, which normally stops it, is never sent on
                        // failure.
                        if (flag == 8) {
                            task_listview1.onRefreshComplete();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (!finalHasGetData) {
                            Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 初始化我的任务列表
    public void initMyTaskListData(int flag) {
        // The flag is not used. The method only sends message 5, which writes the local answer
        // counts into the badge.
        handler.sendEmptyMessage(5);
    }

    // 选择地址跳转到其他任务页面
    public void selectPosition(View view) {
        // Request code 1 makes onActivityResult reload the task list when OtherTasksActivity
        // returns. The View parameter matches the signature a layout onClick attribute requires.
        startActivityForResult(new Intent(context, OtherTasksActivity.class), 1);
        overridePendingTransition(R.anim.activity_bottom_in,
                android.R.anim.fade_out);
    }

    // 保留小数点后一位
    private String kmNO(double dou) {
        // Keeps exactly one decimal and at least one integer digit. DecimalFormat rounds half-even
        // by default, so 0.25 becomes "0.2" and 1.26 becomes "1.3".
        DecimalFormat df = new DecimalFormat("######0.0");
        return df.format(dou);
    }

    // 如果数字整除，即为浮点型数后为0，则将其转化为整型
    private String modifyNum(String num) {
        // Drops a zero fractional part. For example, "12.0" becomes "12", while "12.5" is returned
        // unchanged. The text must parse as a float, or parseFloat throws NumberFormatException.
        float numF = Float.parseFloat(num);
        int numI = (int) numF;
        return numI == numF ? String.valueOf(numI) : num;

    }

    // 对象的反序列化
    AllSaveQuestionAnswer unSerialize(String path, String fileName) {
        // Reads one AllSaveQuestionAnswer from the external storage root plus path, "/" and
        // fileName. The stream is wrapped by QuestionActivity.answerStream. The method returns
        // null when the file is missing or any read or class error occurs; callers skip null
        // results.
        AllSaveQuestionAnswer asq = null;
        String filePath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filePath + path + "/" + fileName);
        if (file.exists()) {
            FileInputStream fs;
            try {
                fs = new FileInputStream(file);
                ObjectInputStream in = QuestionActivity.answerStream(fs);
                asq = (AllSaveQuestionAnswer) in.readObject();
                in.close();
            } catch (FileNotFoundException e) {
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

    // LocationListener 回调
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Location updates from the platform listener are not acted on; all four LocationListener
     * callbacks are empty.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Back goes to the exit confirmation dialog instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Confirming the dialog calls CrashApplication exit. Cancelling only closes the dialog.
     */
    private void exit() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.activity112))
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CrashApplication.getInstance().exit();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();
    }

    /**
     * Stores the time as 8 big-endian bytes at the external storage root plus file. Any error is
     * only printed, which leaves the old file or no file at all.
     */
    private void writeTimeToFile(long time, String file) {
        try {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File timeFile = new File(path + file);
            FileOutputStream fout = new FileOutputStream(timeFile);
            byte[] bytes = LongToBytes(time);
            fout.write(bytes);
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the file is missing or cannot be read. The update checks treat 0 as "the
     * prompt has never been shown". The buffer starts zeroed, so bytes a short read leaves
     * unfilled count as zero.
     */
    public long readTimeFromFile(String file) {
        long ress = 0;
        try {

            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File timeFile = new File(path + file);
            FileInputStream fin = new FileInputStream(timeFile);
            byte[] buffer = new byte[8];
            fin.read(buffer);
            ress = BytesToLong(buffer, 0);
            fin.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ress;
    }

    // long转byte[]（高位在前）
    public byte[] LongToBytes(long value) {
        // Writes the most significant byte first. Example: 258 gives {0,0,0,0,0,0,1,2}, because
        // the last step keeps 258 & 0xFF = 2 and the step before it keeps (258 >> 8) & 0xFF = 1.
        byte[] pData = new byte[8];
        for (int i = 8; i > 0; i--) {
            int offset = i - 1;
            pData[8 - i] = (byte) ((value >> (offset * 8)) & 0xFF);
        }
        return pData;
    }

    /**
     * Reverses LongToBytes from index nBegin. Masking with 0xFFL stops sign extension, so byte -1
     * adds 255 and not -1. Fewer than 8 bytes after nBegin give 0. Example: {0,0,0,0,0,0,1,2}
     * gives 1·256 + 2 = 258.
     */
    public long BytesToLong(byte[] pData, int nBegin) throws NullPointerException {
        return (nBegin + 8 <= pData.length) ? ((pData[nBegin] & 0xFFL) << 56) +
                ((pData[nBegin + 1] & 0xFFL) << 48) +
                ((pData[nBegin + 2] & 0xFFL) << 40) +
                ((pData[nBegin + 3] & 0xFFL) << 32) +
                ((pData[nBegin + 4] & 0xFFL) << 24) +
                ((pData[nBegin + 5] & 0xFFL) << 16) +
                ((pData[nBegin + 6] & 0xFFL) << 8) +
                (pData[nBegin + 7] & 0xFFL) : 0;
    }

    /**
     * Removes a file under the external storage root if it exists. The boolean that delete returns
     * is not checked.
     */
    public void delFile(String file) {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File myFile = new File(path + file);
        if (myFile.exists()) {
            myFile.delete();
        }
    }

    /**
     * Posts platForm=android to the update URL. Semicolons in the server message become line
     * breaks, and one trailing semicolon is dropped first: "a;b;" becomes "a\nb". A prompt appears
     * only for code "100" with a non-empty download URL and a numeric version higher than the
     * installed version code.
     */
    private void getUpdateDataNEW(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams("platForm", "android");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println("updataInfo=" + content);
                updateInfo = new RegisterJSON();
                Gson gson = new Gson();
                updateInfo = gson.fromJson(content, RegisterJSON.class);
                String message = "";
                if (updateInfo.getRetData().getMessage().endsWith(";")) {
                    String msg = updateInfo.getRetData().getMessage();
                    message = msg.substring(0, msg.lastIndexOf(";")).replace(";", "\n");
                } else {
                    message = updateInfo.getRetData().getMessage().replace(";", "\n");
                }
                if (updateInfo.getRetStatus().getRetCode().equals("100")) {
                    if (updateInfo.getRetData().getDownloadURL() != null
                            && !updateInfo.getRetData().getDownloadURL()
                            .equals("")
                            && updateInfo.getRetData().getVersion() != null
                            && !updateInfo.getRetData().getVersion()
                            .equals("")
                            && Integer.parseInt(updateInfo.getRetData()
                            .getVersion()) > getCurrentVersion(TaskActivity.this)) {
                        // Upgrade status "1" is a forced update. The prompt time file is deleted
                        // and the dialog opens with mode "1" at once, without the weekly check.
                        if (updateInfo.getRetData().getUpgradeStatus() != null
                                && updateInfo.getRetData().getUpgradeStatus()
                                .equals("1")) {
                            //强制更新 先删除
                            delFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME);
                            DownloadDialogNEW downloadDialog = new DownloadDialogNEW();
                            downloadDialog.showDialog(context, updateInfo.getRetData().getDownloadURL(), message, "1");
                        } else {
                            // 7·24·60·60·1000 = 604,800,000 ms, which still fits in an int. The
                            // optional prompt appears only when no time was stored or more than a
                            // week has passed. The new time is written before the dialog opens, so
                            // the next launch waits another week.
                            long currentTime = new Date().getTime();
                            // 如果时间文件不存在，或者距离上次弹出窗口的时间超过一周，则询问更新并将当前时间写入文件
                            if (readTimeFromFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME) == 0
                                    || currentTime
                                    - readTimeFromFile(SysCons.APK_PATH
                                    + File.separator
                                    + SysCons.TIME_NAME) > 7 * 24 * 60 * 60 * 1000) {
                                // 删除之前的更新时间文件
                                delFile(SysCons.APK_PATH + File.separator
                                        + SysCons.TIME_NAME);
                                writeTimeToFile(new Date().getTime(),
                                        SysCons.APK_PATH + File.separator
                                                + SysCons.TIME_NAME);
                                DownloadDialogNEW downloadDialog = new DownloadDialogNEW();
                                downloadDialog.showDialog(context, updateInfo.getRetData().getDownloadURL(), message, "0");
                            }
                        }
                    }

                } else {
                    Tools.getToast(context,
                            getString(R.string.activity49), Toast.LENGTH_SHORT)
                            .show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    // 检测更新
    private void getUpdateData(String url) {
        // Same checks and weekly timer as getUpdateDataNEW. The prompt here is DownloadDialog_new,
        // built with the activity and shown through show(); the optional case passes an extra "1"
        // argument.
        System.out.println("getUpdateData方法还走啊");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams("platForm", "android");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println("updataInfo=" + content);
                updateInfo = new RegisterJSON();
                Gson gson = new Gson();
                updateInfo = gson.fromJson(content, RegisterJSON.class);
                String message = "";
                if (updateInfo.getRetData().getMessage().endsWith(";")) {
                    String msg = updateInfo.getRetData().getMessage();
                    message = msg.substring(0, msg.lastIndexOf(";")).replace(
                            ";", "\n");
                } else {
                    message = updateInfo.getRetData().getMessage().replace(";",
                            "\n");
                }
                if (updateInfo.getRetStatus().getRetCode().equals("100")) {
                    if (updateInfo.getRetData().getDownloadURL() != null
                            && !updateInfo.getRetData().getDownloadURL()
                            .equals("")
                            && updateInfo.getRetData().getVersion() != null
                            && !updateInfo.getRetData().getVersion()
                            .equals("")
                            && Integer.parseInt(updateInfo.getRetData()
                            .getVersion()) > getCurrentVersion(TaskActivity.this)) {
                        if (updateInfo.getRetData().getUpgradeStatus() != null
                                && updateInfo.getRetData().getUpgradeStatus()
                                .equals("1")) {

                            delFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME);
                            DownloadDialog_new downloadDialog = new DownloadDialog_new(
                                    TaskActivity.this, updateInfo.getRetData()
                                    .getDownloadURL(), message, "1");
                            System.out.println("updateInfo.getRetData().getDownloadURL() = " + updateInfo.getRetData()
                                    .getDownloadURL());
                            downloadDialog.show();
                        } else {
                            long currentTime = new Date().getTime();
                            // 如果时间文件不存在，或者距离上次弹出窗口的时间超过一周，则询问更新并将当前时间写入文件
                            if (readTimeFromFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME) == 0
                                    || currentTime
                                    - readTimeFromFile(SysCons.APK_PATH
                                    + File.separator
                                    + SysCons.TIME_NAME) > 7 * 24 * 60 * 60 * 1000) {
                                // 删除之前的更新时间文件
                                delFile(SysCons.APK_PATH + File.separator
                                        + SysCons.TIME_NAME);
                                writeTimeToFile(new Date().getTime(),
                                        SysCons.APK_PATH + File.separator
                                                + SysCons.TIME_NAME);
                                DownloadDialog_new downloadDialog = new DownloadDialog_new(
                                        TaskActivity.this, updateInfo.getRetData()
                                        .getDownloadURL(), message, "0","1");
                                System.out.println("updateInfo.getRetData().getDownloadURL() = " + updateInfo.getRetData()
                                        .getDownloadURL());
                                downloadDialog.show();
                            }
                        }
                    }

                } else {
                    Tools.getToast(context,
                            getString(R.string.activity49), Toast.LENGTH_SHORT)
                            .show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Returns -1 when the package lookup fails, so any positive server version then counts as
     * newer.
     */
    public int getCurrentVersion(Activity activity) {
        int versionCode = -1;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 打开下载地址进行更新
    private void updateByNet(String url) {
        // Opens the download link from the last update response in whatever app handles
        // ACTION_VIEW. updateInfo must already have been set by an update request.
        Uri uri = Uri.parse(updateInfo.getRetData().getDownloadURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Opens the detail screen for one task from the list. position indexes select_ret_data, the
     * list shown in the pager. A cached detail row for taskId is used at once if present, and then
     * a fresh copy is always requested from the server.
     */
    private void getData(String url, final String p_uId, final String taskId,
                         final int position) {
        String myuid = p_uId;
        if (p_uId == null || "".equals(p_uId)) {
            myuid = getSharedPreferences("login", 0).getString("uid", "null");
        }
        List<TaskTempSaveSub> taskTempSaveSubList = db.findAllByWhere(
                TaskTempSaveSub.class, "taskId='" + escapeSql(taskId) + "'");
        final String finalMyData;
        String myData = "";
        if (taskTempSaveSubList != null && taskTempSaveSubList.size() > 0) {
            dialog.dismiss();
            Gson gson = new Gson();
            myData = taskTempSaveSubList.get(taskTempSaveSubList.size() - 1)
                    .getTaskData();
            finalMyData = myData;
            System.out.println("no address getData from db=" + myData);
            select_ret_data2 = gson.fromJson(myData, SelectTaskRetData.class);
            // 可完成的真实的任务数
            int isDoneTaskNum = Tools.fileNO(select_ret_data2.getRetData()
                    .getTask().get(0).getSubTaskId());
            int executeNum = Integer.valueOf(select_ret_data2.getRetData()
                    .getTask().get(0).getExecuteNum());
            if (executeNum > isDoneTaskNum) {
                hasGetDataNoAddress = true;
                Intent intent = new Intent(TaskActivity.this,
                        TaskDescripeActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("subTaskId", taskId);
                intent.putExtra("danli", "danli");
                intent.putExtra("rangeV2", select_ret_data.getRetData().getTask().get(position).getRangeV2());
                intent.putExtra("isDIY", select_ret_data.getRetData().getTask().get(position).getDIY());
                intent.putExtra("sub_reward", select_ret_data.getRetData().getTask().get(position).getSub_reward());
                intent.putExtra("addressStatus", select_ret_data.getRetData().getTask().get(position).getAddressStatus());
                //底端显示是否 +需要查详情
                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());
                intent.putExtra("owner_id", select_ret_data.getRetData().getTask().get(position).getOwner_id());
                intent.putExtra("isMark", select_ret_data.getRetData().getTask().get(position).getMark());
                intent.putExtra("count", select_ret_data.getRetData().getTask().get(position).getCount());
                intent.putExtra("cycle", select_ret_data.getRetData().getTask().get(position).getCycle());
                intent.putExtra("bphone", select_ret_data.getRetData().getTask().get(position).getBphone());
                intent.putExtra("bcredit", select_ret_data.getRetData().getTask().get(position).getBcredit());
                startActivityForResult(intent, 1);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.alertTitle))
                        .setMessage(getString(R.string.activity106))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
            }
        } else {
            finalMyData = "";
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", myuid);
        params.put("taskId", taskId);
        String range = userInfo.getGPS();
        params.put("range", range);
        System.out.println(url + "?uId=" + myuid + "&taskId=" + taskId
                + "&range=" + range);
        final String finalmyuid = myuid;
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                dialog.dismiss();
                // A response equal to the cached text is skipped, so an unchanged task is not
                // opened a second time from the network copy.
                if (!finalMyData.equals(content)) {
                    Gson gson = new Gson();
                    select_ret_data2 = new SelectTaskRetData();
                    select_ret_data2 = gson.fromJson(content,
                            SelectTaskRetData.class);
                    if (select_ret_data2.getRetStatus().getRetCode()
                            .equals("100")) {
                        System.out.println("no address getData not from db=" + content);
                        // 可完成的真实的任务数
                        int isDoneTaskNum = Tools.fileNO(select_ret_data2
                                .getRetData().getTask().get(0).getSubTaskId());
                        int executeNum = Integer.valueOf(select_ret_data2
                                .getRetData().getTask().get(0).getExecuteNum());
                        if (executeNum > isDoneTaskNum) {
                            Intent intent = new Intent(TaskActivity.this,
                                    TaskDescripeActivity.class);
                            intent.putExtra("taskId", taskId);
                            intent.putExtra("subTaskId", taskId);
                            intent.putExtra("danli", "danli");
                            //底端显示是否 +需要查详情
                            intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                            intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());

                            // position can point past the current list if the list was replaced
                            // since the tap. In that case the last row is used: position 25 with
                            // 20 tasks reads index 19.
                            if (position >= select_ret_data.getRetData().getTask().size()) {
                                // 数组越界处理
                                int new_p = select_ret_data.getRetData().getTask().size() - 1;
                                intent.putExtra("rangeV2", select_ret_data.getRetData().getTask().get(new_p).getRangeV2());
                                intent.putExtra("isDIY", select_ret_data.getRetData().getTask().get(new_p).getDIY());
                                intent.putExtra("sub_reward", select_ret_data.getRetData().getTask().get(new_p).getSub_reward());
                                intent.putExtra("addressStatus", select_ret_data.getRetData().getTask().get(new_p).getAddressStatus());
                                intent.putExtra("owner_id", select_ret_data.getRetData().getTask().get(new_p).getOwner_id());
                                intent.putExtra("isMark", select_ret_data.getRetData().getTask().get(new_p).getMark());
                                intent.putExtra("count", select_ret_data.getRetData().getTask().get(new_p).getCount());
                                intent.putExtra("cycle", select_ret_data.getRetData().getTask().get(new_p).getCycle());
                                intent.putExtra("bphone", select_ret_data.getRetData().getTask().get(new_p).getBphone());
                                intent.putExtra("bcredit", select_ret_data.getRetData().getTask().get(new_p).getBcredit());
                            } else {
                                intent.putExtra("rangeV2", select_ret_data.getRetData().getTask().get(position).getRangeV2());
                                intent.putExtra("isDIY", select_ret_data.getRetData().getTask().get(position).getDIY());
                                intent.putExtra("sub_reward", select_ret_data.getRetData().getTask().get(position).getSub_reward());
                                intent.putExtra("addressStatus", select_ret_data.getRetData().getTask().get(position).getAddressStatus());
                                intent.putExtra("owner_id", select_ret_data.getRetData().getTask().get(position).getOwner_id());
                                intent.putExtra("isMark", select_ret_data.getRetData().getTask().get(position).getMark());
                                intent.putExtra("count", select_ret_data.getRetData().getTask().get(position).getCount());
                                intent.putExtra("cycle", select_ret_data.getRetData().getTask().get(position).getCycle());
                                intent.putExtra("bphone", select_ret_data.getRetData().getTask().get(position).getBphone());
                                intent.putExtra("bcredit", select_ret_data.getRetData().getTask().get(position).getBcredit());
                            }
                            // The cache row for this task is replaced only after a successful,
                            // still-doable detail. Later taps then open immediately from this
                            // copy.
                            deleteSubTaskTempDataByTaskId(taskId);
                            TaskTempSaveSub taskTempSaveSub = new TaskTempSaveSub();
                            taskTempSaveSub.setUid(finalmyuid);
                            taskTempSaveSub.setTaskId(taskId);
                            taskTempSaveSub.setTaskData(content);
                            db.save(taskTempSaveSub);
                            startActivityForResult(intent, 1);
                        } else {
                            new AlertDialog.Builder(context)
                                    .setTitle(getString(R.string.alertTitle))
                                    .setMessage(
                                            getString(R.string.activity106))
                                    .setPositiveButton(
                                            getString(R.string.confirm),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).show();
                        }
                    } else {
                        Tools.getToast(context,
                                select_ret_data2.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT)
                                .show();
                        System.out.println("服务端提示"
                                + select_ret_data2.getRetStatus().getErrMsg());
                    }
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();
                Tools.getToast(context,
                        getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Forward geocoding results are not used; the geocoder here is used only for reverse lookups.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }


    /**
     * Failed or empty lookups are ignored and the stored address is kept. On success, the address
     * replaces the GPS address preference that initTaskListData and handler cases 1 and 8 read.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        myRealAddress = result.getAddress();
        Tools.delSharedPreferencesGPSAddress(TaskActivity.this);
        Tools.saveSharedPreferencesGPSAddress(TaskActivity.this, result.getAddress());
    }

    // 递归删除文件夹
    public void DeleteFile(File file) {
        // Deletes depth-first. Children are deleted before their directory, because File.delete
        // fails on a directory that still has entries. If listFiles returns null, the directory is
        // treated as empty.
        if (file.exists() == false) {
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }

    /**
     * Created in onCreate. mProgressDialog is dismissed by handler case 6 and mapDialog by case
     * 1000.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog mapDialog;

    // 下拉刷新
    public void topRefresh() {
        // Clears the four count lists so the readAnswers chain rebuilds the badge from scratch. In
        // map mode it only resets the flags and shows mapDialog. In list mode it reloads with code
        // 8 and skips the cache, so the fresh list is always posted.
        mytask_ret_dataauditedListView.clear();
        mytask_ret_dataauditingListView.clear();
        uncommitedListViewData.clear();
        saveListViewData.clear();
        //判断当前是list 还是地图
        if (modle_flag) {
            locationFlag = false;
            listModeLoaded = false;
            System.out.println("show dialog Line1715");
            mapDialog.show();

        } else {
            initTaskListData(LOAD_NEW_INFO, true);
        }
    }

    /**
     * Row views cached in the view's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        View convertView;
        ImageView mainListStatus;
        TextView mainListTitle;
        TextView mainListReward;
        TextView mainListNum;
        TextView joinin_tv;
        ImageView mainListDistance;
        LinearLayout levelContainer2;
    }

    /**
     * Binds SelectTask rows to the task_listviewnew layout. getItem always returns null and
     * getItemId returns the position, so callers must index the data themselves.
     */
    class SelectTaskAdapter extends BaseAdapter {

        Context myContext;
        ArrayList<SelectTask> data;

        SelectTaskAdapter(Context context, ArrayList<SelectTask> ret_data) {
            this.myContext = context;
            data = ret_data;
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

        /**
         * A new row inflates the layout and stores a ViewHolder. A recycled row reads the holder
         * back and resets the title colour to #838383. After that every field is rebound from data
         * at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // 找到converview
                convertView = LayoutInflater.from(myContext).inflate(
                        R.layout.task_listviewnew, null);
                viewHolder.convertView = convertView;
                viewHolder.mainListStatus = (ImageView) convertView
                        .findViewById(R.id.mainListStatus1);
                viewHolder.mainListTitle = (TextView) convertView
                        .findViewById(R.id.mainListTitle);
                viewHolder.mainListReward = (TextView) convertView
                        .findViewById(R.id.mainListReward);
                viewHolder.mainListNum = (TextView) convertView
                        .findViewById(R.id.mainListNum);
                viewHolder.mainListDistance = (ImageView) convertView
                        .findViewById(R.id.mainListDistance);
                viewHolder.joinin_tv = (TextView) convertView
                        .findViewById(R.id.joinin_tv);
                viewHolder.levelContainer2 = (LinearLayout) convertView
                        .findViewById(R.id.levelContainer2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.mainListTitle.setTextColor(Color
                        .parseColor("#838383"));
            }
            // A null icon type or "0" hides the badge icon. "1" to "4" each select a drawable.
            String iconType = data.get(position).getIconType();
            if (iconType == null || iconType.equals("0")) {
                viewHolder.mainListStatus.setVisibility(View.INVISIBLE);
            } else if (iconType.equals("1")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.yuding_btn);
            } else if (iconType.equals("2")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.icon_ding);
            } else if (iconType.equals("3")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.xin);
            } else if (iconType.equals("4")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.icon_si);
            }
            if (data.get(position).getResponseflag() != null
                    && data.get(position).getResponseflag().equals("1")) {
                viewHolder.joinin_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.joinin_tv.setVisibility(View.GONE);
            }
            viewHolder.mainListTitle.setTextSize(16);
            viewHolder.mainListTitle.setText(data.get(position).getTaskName());
            // A null reward, or one whose value is zero ("0" or "0.0" both become "0" through
            // modifyNum), shows the symbol ♤. Any other reward shows "￥" and the trimmed number,
            // so "15.0" shows "￥15".
            if (data != null
                    && (data.get(position).getReward() == null || "0".equals(modifyNum(data.get(position).getReward())))) {
                viewHolder.mainListReward.setText("♤");
            } else {
                viewHolder.mainListReward.setText("￥"
                        + modifyNum(data.get(position).getReward()));
            }
            viewHolder.mainListNum.setTextSize(12);
            viewHolder.mainListNum.setText("关注：" + data.get(position).getPcount()
                    + "人");
            // The credit value must be an integer string. It sets the number and type of star
            // icons drawn by settleLevel_NEW.
            if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {
                viewHolder.levelContainer2.removeAllViews();
                if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {
                    settleLevel_NEW(Integer.valueOf(data.get(position).getBcredit()), viewHolder.levelContainer2);
                } else {
                    settleLevel_NEW(Integer.valueOf("0"), viewHolder.levelContainer2);
                }
            }
            if (data.get(position).getAddressStatus() != null
                    && data.get(position).getAddressStatus().equals("1")) {
                viewHolder.mainListDistance.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mainListDistance.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Twelve credit levels: four icon tiers, each drawn with one, two or three icons.
     */
    private enum LEVEL_NEW {
        oneRedHeart, twoRedHeart, threeRedHeart,
        oneZS, twoZS, threeZS,
        oneHG, twoHG, threeHG,
        oneJHG, twoJHG, threeJHG
    }

    /**
     * Zero and negative amounts give oneRedHeart. Otherwise an amount falls into the first range
     * that contains it: 1500 gives twoRedHeart, 30000 gives threeZS, and anything from 2,000,000
     * up gives threeJHG.
     */
    private LEVEL_NEW getLevel_NEW(int amount) {
        if (amount != 0 && amount >= 0) {
            if (0 < amount && amount < 1000) {
                return LEVEL_NEW.oneRedHeart;
            } else if (1001 <= amount && amount < 2500) {
                return LEVEL_NEW.twoRedHeart;
            } else if (2501 <= amount && amount < 5000) {
                return LEVEL_NEW.threeRedHeart;
            } else if (5001 <= amount && amount < 10000) {
                return LEVEL_NEW.oneZS;
            } else if (10001 <= amount && amount < 20000) {
                return LEVEL_NEW.twoZS;
            } else if (20001 <= amount && amount < 50000) {
                return LEVEL_NEW.threeZS;
            } else if (50001 <= amount && amount < 100000) {
                return LEVEL_NEW.oneHG;
            } else if (100001 <= amount && amount < 200000) {
                return LEVEL_NEW.twoHG;
            } else if (200001 <= amount && amount < 500000) {
                return LEVEL_NEW.threeHG;
            } else if (500001 <= amount && amount < 1000000) {
                return LEVEL_NEW.oneJHG;
            } else if (1000001 <= amount && amount < 2000000) {
                return LEVEL_NEW.twoJHG;
            } else {
                return LEVEL_NEW.threeJHG;
            }
        } else {
            return LEVEL_NEW.oneRedHeart;
        }
    }

    /**
     * Clears the container and then adds one to three 2px-padded icons. The tiers use ic_star01
     * (RedHeart), ic_star02 (ZS), ic_star03 (HG) and ic_star04 (JHG). Example: credit 1500 draws
     * two ic_star01 icons.
     */
    private void settleLevel_NEW(int levelNO, LinearLayout levelContainer) {
        LEVEL_NEW level = getLevel_NEW(levelNO);
        levelContainer.removeAllViews();
        switch (level) {
            case oneRedHeart:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            case twoRedHeart:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            case threeRedHeart:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            case oneZS:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            case twoZS:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            case threeZS:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            case oneHG:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            case twoHG:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            case threeHG:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            case oneJHG:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            case twoJHG:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            case threeJHG:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            default:
                break;
        }
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside the quoted where clause. For
        // example, o'k becomes o''k. Null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    // 删除指定缓存
    private void deleteTaskTempDataByUid(String uid) {
        // 删除数据库缓存
        db.deleteByWhere(TaskTempSave.class,
                "uid='" + escapeSql(uid) + "'");
    }

    // 删除指定缓存
    private void deleteSubTaskTempDataByTaskId(String taskId) {
        // 删除数据库缓存
        db.deleteByWhere(TaskTempSaveSub.class,
                "taskId='" + escapeSql(taskId) + "'");
    }

    /**
     * A back press is handled here and returns true, so the default back handling does not run.
     * The first press shows a toast and records the time. A second press within waitTime clears
     * the category preference and exits the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN)
                && (android.view.KeyEvent.KEYCODE_BACK == keyCode)) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10,000 ms and another at 11,500 ms are 1,500 ms apart, under
            // 2,000, so the app exits. A second press at 12,500 ms is 2,500 ms later, so the toast
            // shows again and that press becomes the new reference.
            if ((currentTime - touchTime) >= waitTime) {
                Tools.getToast(context,
                        getString(R.string.activity149), Toast.LENGTH_SHORT)
                        .show();
                touchTime = currentTime;
            } else {
                Tools.delSharedPreferencesFenLei(TaskActivity.this);
                CrashApplication.getInstance().exit();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Window for the double back press in milliseconds. touchTime starts at 0, so the first press
     * is always far outside the window and only shows the toast.
     */
    long waitTime = 2000;
    long touchTime = 0;

    /**
     * Sends the task id to SysCons.PCOUNT and does not wait for the result. Both callbacks only
     * log; no screen state changes.
     */
    private void addPcount(final String taskid) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams requestParams = new RequestParams();
        requestParams.put("taskid", taskid);
        System.out.println("addPcount url=" + SysCons.PCOUNT + "?taskid=" + taskid);
        asyncHttpClient.get(SysCons.PCOUNT, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println("addPcount success=" + taskid);
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                System.out.println("addPcount fail=" + taskid);
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Parses the "latitude longitude" string as floats, which keeps about seven significant
     * digits, and starts an asynchronous reverse geocode. A new geocoder is created on each call,
     * with this activity as its listener, so onGetReverseGeoCodeResult receives the address.
     */
    private void getReverseGeoCodeOption(String myrange) {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(TaskActivity.this);
        LatLng ptCenter = new LatLng(Float.valueOf(myrange.split(" ")[0]),
                Float.valueOf(myrange.split(" ")[1]));
        System.out.println("my lat" + myrange.split(" ")[0] + "--my lon" + myrange.split(" ")[1]);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    // 以myAddress 过滤 处理服务器地址过滤传来的任务信息
    private ArrayList<SelectTask> getMyLocationTask(ArrayList<SelectTask> selectTaskArrayList, String
            myAddress) {

        // Filters the given list in place and returns that same list. An empty address keeps all
        // tasks. A task with no address setting is kept. Otherwise the task is kept only if some
        // ';'-separated entry of its setting appears inside myAddress. Example: address "Guangdong
        // Shenzhen Nanshan" keeps setting "Beijing;Shenzhen" and drops "Beijing".
        System.out.println("getMyLocationTask myAddress=" + myAddress);
        if (myAddress == null || "".equals(myAddress.trim())) {
            System.out.println("not remove mine task Line1867");
            return selectTaskArrayList;
        } else {
            System.out.println("selectTaskArrayList.size()=" + selectTaskArrayList.size());
            for (int i = 0; i < selectTaskArrayList.size(); i++) {
                // 是否有该地址 没有的话为true 有的话为false
                boolean haveno = true;
                SelectTask mySelectTask = selectTaskArrayList.get(i);
                // 如果地址设置为空 当全国处理
                System.out.println("getName " + mySelectTask.getTaskName() +
                        i + "------getAddressSetting1 " + mySelectTask.getAddressSetting() + i);
                if (mySelectTask.getAddressSetting() == null ||
                        "".equals(mySelectTask.getAddressSetting())) {
                    continue;
                } else {
                    String[] myaddress2 = mySelectTask.getAddressSetting().split(";");
                    for (int j = 0; j < myaddress2.length; j++) {
                        if (myAddress.indexOf(myaddress2[j]) != -1) {
                            haveno = false;
                            break;
                        }
                    }
                    System.out.println("getAddressSetting2 " + mySelectTask.getAddressSetting() + i);
                    if (haveno) {
                        //从队列中去掉该任务
                        selectTaskArrayList.remove(i);
                        System.out.println("remove mine task " + i);
                        // Removing the item shifts later items down by one, so the index steps
                        // back and the same index is checked again.
                        i--;
                        continue;
                    }
                }
            }
            System.out.println("not remove mine task Line1860");
            return selectTaskArrayList;
        }
    }

    /**
     * Adapter for the three category tabs. Its count is the length of mFragment, and each position
     * maps to the matching pre-built fragment. The modulo only matters if the count and the
     * CONTENT length ever differ.
     */
    class AppAdapter extends FragmentStatePagerAdapter {
        public AppAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment[position % CONTENT.length];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return mFragment.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Load-more driver for the list. Its own countPage and pageSize hide the activity's fields of
     * the same names.
     */
    private final class MyOnScrollListener implements AbsListView.OnScrollListener {
        private int countPage = 10;

        private int pageSize = 2;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i("i", " scrollState " + scrollState);

        }

        /**
         * While finish is true, any scroll attaches the footer once and sets finish to false.
         * Tapping the footer asks for page myViews. Code "100" posts LOAD_MORE_SUCCESS, which
         * appends the rows and sets finish back to true. Any other code shows the server text and
         * removes the footer.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            System.out.println("MyOnScrollListener onScroll进入滚动了");
            int totalCount = firstVisibleItem + visibleItemCount;
            int currentPage = totalCount / pageSize;
            if (finish) {
                System.out.println("MyOnScrollListener onScroll进入方法了");
                finish = false;
                task_listview1.addFooterView(footerView);
                footerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        moreProgressBar.setVisibility(View.VISIBLE);
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
                        RequestParams params = new RequestParams();
                        if (UserInfo.getUniqueInstance() != null
                                && UserInfo.getUniqueInstance().getuId() != null
                                && !"".equals(UserInfo.getUniqueInstance().getuId())) {
                            params.put("uId", UserInfo.getUniqueInstance().getuId());
                        } else {
                            String myuid = getSharedPreferences("login", 0).getString("uid",
                                    "null");
                            params.put("uId", myuid);
                        }
                        params.put("views", "" + myViews);
                        System.out.println("请求数据myViews=" + myViews);
                        System.out.println("任务页面TaskActivity2=" + SysCons.GOLD_SORT_TASK
                                + "?uId=" + UserInfo.getUniqueInstance().getuId()
                                + "&views=" + myViews);
                        asyncHttpClient.get(SysCons.GOLD_SORT_TASK, params,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        System.out.println("content = " + content);
                                        super.onSuccess(content);
                                        Gson gson = new Gson();
                                        SelectTaskRetData select_ret_data = new SelectTaskRetData();
                                        select_ret_data = gson.fromJson(content, SelectTaskRetData.class);
                                        if ("100".equals(select_ret_data.getRetStatus().getRetCode())) {
                                            Message msg = new Message();
                                            msg.what = LOAD_MORE_SUCCESS;
                                            msg.obj = content;
                                            handler.sendMessage(msg);
                                            // myViews goes up only after a successful page, so a
                                            // failed request is retried with the same page number.
                                            myViews++;
                                        } else {
                                            Tools.getToast(
                                                    context,
                                                    select_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                                            task_listview1.removeFooterView(footerView);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error,
                                                          String content) {
                                        super.onFailure(error, content);
                                        Tools.getToast(
                                                context,
                                                getResources().getString(R.string.activity148), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });

            }

        }

    }

}
