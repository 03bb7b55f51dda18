/*
 * Shows a pull-to-refresh list of tasks whose classification is "3". The list is fetched from
 * SysCons.GOLD_SORT_TASK and its raw JSON is cached per uid in the local FinalDb table
 * TaskTempSave. initTaskListData posts JSON strings, cached first and then from the network, to
 * the main-thread Handler, which parses, filters and binds them with message codes FIRST_LOAD_DATA
 * or LOAD_NEW_INFO. A tap first reports a view count through addPcount. It then opens
 * TaskDescripeActivity directly, or goes through getData, which reads a per-task cache
 * (TaskTempSaveSub) and the network before opening it. onCreateView must create the database,
 * dialog and Handler before the first load, because initTaskListData uses all three.
 */
package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.RTPullListView;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskTempSave;
import com.selvalia.taskmobile.entity.TaskTempSaveSub;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class BangTuiGuangFragment extends Fragment {
    public static final String TAG = "BangTuiGuangFragment";
    Context context;
    SelectTaskAdapter mAdapter;
    /**
     * Last parsed list response; both Handler branches overwrite it on each render.
     */
    SelectTaskRetData select_ret_data;
    /**
     * Last parsed subtask response from getData, filled from the per-task cache or from the
     * network callback.
     */
    private SelectTaskRetData select_ret_data2;
    /**
     * Filtered list that is bound to the adapter. Click listeners and getData index into it by row
     * position, so it must stay in step with the adapter's data.
     */
    ArrayList<SelectTask> smallselectTaskArrayList;
    /**
     * Local database shared by the list cache (TaskTempSave, keyed by uid) and the subtask cache
     * (TaskTempSaveSub, keyed by taskId).
     */
    public FinalDb db;
    /**
     * Loading dialog. The network callbacks and the FIRST_LOAD_DATA branch dismiss it, and they
     * check isShowing first where the dialog may already be gone.
     */
    private ProgressDialog dialog;
    UserInfo userInfo;
    /**
     * Message code for a pull refresh. Its branch also ends the refresh animation when it renders.
     */
    private static final int LOAD_NEW_INFO = 8;
    /**
     * Message code for the first load. Its branch dismisses the loading dialog when it renders.
     */
    private static final int FIRST_LOAD_DATA = 9;
    /**
     * Address read from the MY_GPS_ADDRESS preferences each time a refresh result is rendered.
     */
    String myRealAddress;
    /**
     * Location range sent as "range" with the list request only when it is non-empty. It starts
     * empty and this class never assigns it.
     */
    private String myRange = "";

    RTPullListView lv_bangtuiguang;
    /**
     * Main-thread Handler that turns JSON strings into list rows. It is created in onCreateView
     * before initTaskListData first sends to it.
     */
    private Handler handler;
    private ArrayList<SelectTask> selectTaskArrayList;
    /**
     * Set to true once a list request has carried a non-empty range.
     */
    private boolean isHasGetGPS = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bangtuiguang, container, false);
        context = getActivity();
        // Opens the local database "afinal.db". The version comes from Tools.getCurrentVersion, so
        // the caches are tied to the running app version.
        db = FinalDb.create(context, "afinal.db", true, Tools.getCurrentVersion(getActivity()), null);
        dialog = Tools.getProgressDialog(context, getResources().getText(R.string.dataloading).toString());
        // Shared user singleton, used later for the uid and the GPS range in getData.
        userInfo = UserInfo.getUniqueInstance();

        lv_bangtuiguang = (RTPullListView) view.findViewById(R.id.lv_bangtuiguang);
        lv_bangtuiguang.setDividerHeight(1);

        // Pulling the list down runs topRefresh, which reloads from the network without showing
        // the cache first.
        lv_bangtuiguang.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            public void onRefresh() {
                topRefresh();
            }
        });

        // Both branches parse msg.obj as a SelectTaskRetData JSON string, keep only classification
        // "3" tasks and install a new adapter and click listener. They differ only in whether they
        // end the pull refresh or dismiss the loading dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_NEW_INFO:
                        Gson gson = new Gson();
                        lv_bangtuiguang.onRefreshComplete();
                        // A string that is not valid SelectTaskRetData JSON makes Gson throw here.
                        // A response without retData makes the next access throw.
                        select_ret_data = gson.fromJson((String) msg.obj, SelectTaskRetData.class);

                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
                        myRealAddress = sharedPreferences.getString("Address", "");

                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        // Replacing this list also changes what getData indexes into for taps that
                        // are still in flight.
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);

                        mAdapter = new SelectTaskAdapter(context, smallselectTaskArrayList);
                        lv_bangtuiguang.setAdapter(mAdapter);
                        // Each render installs a fresh listener that reads the field
                        // smallselectTaskArrayList at tap time, not the list captured at render
                        // time.
                        lv_bangtuiguang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, final View view,
                                                    int position, long ID) {

                                // Positions above zero are shifted down by one, so a tap reported
                                // as position 3 reads list item 2. Position 0 is used unchanged.
                                if (position > 0) {
                                    position = position - 1;
                                }
                                System.out.println("position = " + position);


                                // Sends the view count for every tap, whatever branch follows, and
                                // ignores its result.
                                addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                // addressStatus "0" tasks need subtask data before the detail
                                // screen opens. Status "1" tasks open it directly. Any other
                                // status only sends the view count.
                                if ("0".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    // A responseflag of "1" shows the activity111 toast and skips
                                    // the subtask fetch. The adapter marks these rows with
                                    // joinin_tv.
                                    if (null != smallselectTaskArrayList.get(position).getResponseflag() && smallselectTaskArrayList.get(position).getResponseflag().equals("1")) {
                                        Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                    } else {
                                        System.out.println("dialog show Line325");
                                        // The tapped row index is passed on so getData can read
                                        // the same row's extras when it builds the detail intent.
                                        getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(), position);
                                    }

                                } else if ("1".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    // Carries the task's own fields. The whole SelectTask also
                                    // goes in as the "id_QuesPinLei" extra, so SelectTask must be
                                    // Serializable or Parcelable for putExtra to accept it.
                                    Intent intent = new Intent(context, TaskDescripeActivity.class);
                                    intent.putExtra("taskId", smallselectTaskArrayList.get(position).getTaskId());
                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                    intent.putExtra("id_QuesPinLei", smallselectTaskArrayList.get(position));
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                                    intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                    intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                    intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                    intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                    intent.putExtra("bphone", smallselectTaskArrayList.get(position).getBphone());
                                    intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());

                                    // Request code 1 is used for every detail launch in this
                                    // fragment.
                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
                        break;

                    case FIRST_LOAD_DATA:
                        System.out.println("FIRST_LOAD_DATA success");
                        Gson gson2 = new Gson();
                        // The first render dismisses the loading dialog instead of ending a pull
                        // refresh, because no pull is in progress.
                        dialog.dismiss();
                        select_ret_data = gson2.fromJson((String) msg.obj, SelectTaskRetData.class);

                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        // Same filtering and binding as the refresh branch, so a change to one
                        // click flow has to be made in both branches.
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);

                        mAdapter = new SelectTaskAdapter(context, smallselectTaskArrayList);
                        lv_bangtuiguang.setAdapter(mAdapter);
                        lv_bangtuiguang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, final View view,
                                                    int position, long ID) {

                                if (position > 0) {
                                    position = position - 1;
                                }
                                System.out.println("position = " + position);


                                addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                if ("0".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    if (null != smallselectTaskArrayList.get(position).getResponseflag() && smallselectTaskArrayList.get(position).getResponseflag().equals("1")) {
                                        Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                    } else {
                                        System.out.println("dialog show Line325");
                                        getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(), position);
                                    }

                                } else if ("1".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    Intent intent = new Intent(context, TaskDescripeActivity.class);
                                    intent.putExtra("taskId", smallselectTaskArrayList.get(position).getTaskId());
                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                    intent.putExtra("id_QuesPinLei", smallselectTaskArrayList.get(position));
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                                    intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                    intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                    intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                    intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                    intent.putExtra("bphone", smallselectTaskArrayList.get(position).getBphone());
                                    intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());

                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Passes the message on to the base Handler after the switch, including for
                // unknown codes.
                super.handleMessage(msg);
            }
        };

        // Starts the first load. A cached list, if any, is posted to the Handler at once, and the
        // network result is shown only when no cache exists.
        initTaskListData(FIRST_LOAD_DATA, false);

        return view;
    }

    /**
     * Draws one to three credit icons into the container. The count and the drawable come from the
     * tier chosen by getLevel_NEW: red hearts use ic_star01, ZS ic_star02, HG ic_star03 and JHG
     * ic_star04.
     */
    private void settleLevel_NEW(final int levelNO, LinearLayout levelContainer) {
        //切记切记  每次进来 第一选把线性布局  清空 不然重复添加
        LEVEL_NEW level_new = getLevel_NEW(levelNO);
        // Rows are recycled by the adapter, so without this clear a reused row would show the
        // previous task's icons next to the new ones.
        levelContainer.removeAllViews();
        // Example: a credit of 15000 maps to twoZS and adds two ic_star02 images, each with 2 px
        // padding.
        switch (level_new) {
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

    /**
     * Drops a trailing fractional zero from a numeric string. For example, "12.0" parses to 12.0f
     * and truncates to 12, which is equal, so it returns "12". "12.5" truncates to 12, which
     * differs, so the input comes back unchanged.
     */
    private String modifyNum(String num) {
        // Throws NumberFormatException for non-numeric text and NullPointerException for null, so
        // callers check for null first.
        float numF = Float.parseFloat(num);
        int numI = (int) numF;
        // The comparison is done in float, so a very large value may lose precision here before it
        // is compared.
        if (numI == numF) {
            return String.valueOf(numI);
        } else {
            return num;
        }
    }


    /**
     * Twelve display tiers in ascending credit order: three counts each of red heart, ZS, HG and
     * JHG.
     */
    private static enum LEVEL_NEW {
        oneRedHeart,//红心
        twoRedHeart,
        threeRedHeart,

        oneZS,//紫钻
        twoZS,
        threeZS,

        oneHG,//皇冠
        twoHG,
        threeHG,

        oneJHG,//金皇冠
        twoJHG,
        threeJHG
    }

    // 按信用值划分等级
    private LEVEL_NEW getLevel_NEW(final int dataInt) {

        // Maps an integer credit value to a tier using inclusive bands that cover every int. Zero
        // and negative values fall into the lowest tier.
        if (dataInt == 0) {
            return LEVEL_NEW.oneRedHeart;
        }
        // A negative credit is treated the same as zero.
        if (dataInt < 0) {

            return LEVEL_NEW.oneRedHeart;

        } else if (0 < dataInt && dataInt <= 1000) {

            return LEVEL_NEW.oneRedHeart;


        } else if (1001 <= dataInt && dataInt <= 2500) {

            // Example: 1500 fails the 0..1000 band and lands in 1001..2500, giving twoRedHeart.
            // 2500 still gives twoRedHeart, and 2501 gives threeRedHeart.
            return LEVEL_NEW.twoRedHeart;

        } else if (2501 <= dataInt && dataInt <= 5000) {

            return LEVEL_NEW.threeRedHeart;

        } else if (5001 <= dataInt && dataInt <= 10000) {

            return LEVEL_NEW.oneZS;

        } else if (10001 <= dataInt && dataInt <= 20000) {

            return LEVEL_NEW.twoZS;

        } else if (20001 <= dataInt && dataInt <= 50000) {

            return LEVEL_NEW.threeZS;

        } else if (50001 <= dataInt && dataInt <= 100000) {

            return LEVEL_NEW.oneHG;

        } else if (100001 <= dataInt && dataInt <= 200000) {

            return LEVEL_NEW.twoHG;

        } else if (200001 <= dataInt && dataInt <= 500000) {

            return LEVEL_NEW.threeHG;

        } else if (500001 <= dataInt && dataInt <= 1000000) {

            return LEVEL_NEW.oneJHG;

        } else if (1000001 <= dataInt && dataInt <= 2000000) {

            return LEVEL_NEW.twoJHG;

        } else {

            // Anything above 2,000,000 reaches this branch, so the top tier has no upper bound.
            return LEVEL_NEW.threeJHG;

        }
    }



    /**
     * Sends a GET to SysCons.PCOUNT with the task id to raise its view count. Success and failure
     * are only logged, with no retry and no effect on the UI.
     */
    private void addPcount(final String taskid) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams requestParams = new RequestParams();
        requestParams.put("taskid", taskid);
        System.out.println("addPcount url=" + SysCons.PCOUNT + "?taskid=" + taskid);
        // The request runs asynchronously, so the click flow goes on without waiting for this
        // count.
        asyncHttpClient.get(SysCons.PCOUNT, requestParams, new AsyncHttpResponseHandler() {
            // 获取数据成功会调用这里
            public void onSuccess(String content) {
                System.out.println("addPcount success=" + taskid);
                super.onSuccess(content);
            }

            // 获取数据失败会调用这里
            public void onFailure(Throwable error, String content) {
                System.out.println("addPcount fail=" + taskid);
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Opens the detail screen for an addressStatus "0" task, or warns when no runs are left. A
     * cached subtask response is used first for an immediate launch, and a network request then
     * refreshes the cache. The network launch happens only when the cache produced nothing.
     */
    private void getData(String url, String uId, final String taskId, final int position) {
        String myData = "";
        boolean hasDoThis = false;
        boolean hasGetData = false;


        String myuid = uId;
        // When the user object has no uid, the one saved under "uid" in the "login" preferences is
        // used, and the literal string "null" is sent if none was saved.
        if (null == uId || "".equals(uId)) {
            SharedPreferences share = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
            myuid = share.getString("uid", "null");
        }

        // 离线本地缓存
        List<TaskTempSaveSub> taskTempSaveSubList = db.findAllByWhere(TaskTempSaveSub.class, "taskId='" + escapeSql(taskId) + "'");// 获取满足条件的所有变量
        // A cache hit shows the stored data at once. hasGetData stops the network callback from
        // starting the screen a second time.
        if (taskTempSaveSubList != null && taskTempSaveSubList.size() > 0) {
            dialog.dismiss();
            hasGetData = true;
            Gson gson = new Gson();
            // Uses the most recent cached row, because rows are appended in save order.
            myData = taskTempSaveSubList.get(taskTempSaveSubList.size() - 1).getTaskData();


            System.out.println("no address getData from db=" + myData);

            select_ret_data2 = gson.fromJson(myData, SelectTaskRetData.class);

            // The detail screen opens only when the task's executeNum is greater than the number
            // Tools.fileNO returns for its subTaskId. For example, with executeNum "3" and a count
            // of 2, it opens. With equal values, the activity106 alert is shown instead. A
            // non-integer executeNum throws NumberFormatException.
            if (Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum()) > Tools.fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId())) {
                Intent intent = new Intent(context, TaskDescripeActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("subTaskId", taskId);
                intent.putExtra("danli", "danli");
                intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                intent.putExtra("isDIY", smallselectTaskArrayList.get(position).getDIY());
                intent.putExtra("sub_reward", smallselectTaskArrayList.get(position).getSub_reward());
                intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());
                intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                intent.putExtra("bphone", smallselectTaskArrayList.get(position).getBphone());
                intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                startActivityForResult(intent, 1);
            } else {
                // When the cached data already shows that no runs are left, the network request is
                // skipped altogether and only the dialog is dismissed further down.
                hasDoThis = true;
                new AlertDialog.Builder(context).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity106)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        }
        // This is reached with no cache, or with a cache that led to a launch. In the second case
        // the request only refreshes the cache.
        if (!hasDoThis) {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(SysCons.TIME_OUT);
            RequestParams params = new RequestParams();
            params.put("uId", myuid);
            params.put("taskId", taskId);
            // Sends the user's GPS value as "range", even though the request path is the
            // no-distance subtask URL passed in by the caller.
            String range = userInfo.getGPS();// 经纬度
            params.put("range", range);
            System.out.println(url + "?uId=" + myuid + "&taskId=" + taskId + "&range=" + range);
            // Locals captured into the callback are copied to final variables so the anonymous
            // handler can read them.
            final String finalMyData = myData;
            final String finalmyuid = myuid;
            final boolean finalHasGetData = hasGetData;
            asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    // A response identical to the cached JSON needs no action, because the cache
                    // path already launched the screen or raised the alert.
                    if (!finalMyData.equals(response)) {
                        //给任务界面的点击 加个缓存判断 不知道任务有没有变化
                        Gson gson = new Gson();
                        select_ret_data2 = gson.fromJson(response, SelectTaskRetData.class);
                        // Only retCode "100" counts as success. Any other code shows the server's
                        // errMsg as a toast.
                        if (select_ret_data2.getRetStatus().getRetCode().equals("100")) {
                            System.out.println("no address getData not from db=" + response);

                            // Same run-count rule as the cache path, now applied to the fresh
                            // network data.
                            if (Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum()) > Tools.fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId())) {
                                Intent intent = new Intent(context, TaskDescripeActivity.class);
                                intent.putExtra("taskId", taskId);
                                intent.putExtra("subTaskId", taskId);
                                intent.putExtra("danli", "danli");
                                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());

                                // The list may have been replaced by a refresh while the request
                                // was in flight. An index past the end falls back to the last row.
                                // For example, with 5 items and position 7, index 4 is used. An
                                // empty list would still throw here.
                                if (position >= smallselectTaskArrayList.size()) {
                                    int new_p = smallselectTaskArrayList.size() - 1;
                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(new_p).getRangeV2());
                                    intent.putExtra("isDIY", smallselectTaskArrayList.get(new_p).getDIY());
                                    intent.putExtra("sub_reward", smallselectTaskArrayList.get(new_p).getSub_reward());
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(new_p).getAddressStatus());
                                    intent.putExtra("owner_id", smallselectTaskArrayList.get(new_p).getOwner_id());
                                    intent.putExtra("isMark", smallselectTaskArrayList.get(new_p).getMark());
                                    intent.putExtra("count", smallselectTaskArrayList.get(new_p).getCount());
                                    intent.putExtra("cycle", smallselectTaskArrayList.get(new_p).getCycle());
                                    intent.putExtra("bphone", smallselectTaskArrayList.get(new_p).getBphone());
                                    intent.putExtra("bcredit", smallselectTaskArrayList.get(new_p).getBcredit());
                                } else {
                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                    intent.putExtra("isDIY", smallselectTaskArrayList.get(position).getDIY());
                                    intent.putExtra("sub_reward", smallselectTaskArrayList.get(position).getSub_reward());
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                                    intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                    intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                    intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                    intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                    intent.putExtra("bphone", smallselectTaskArrayList.get(position).getBphone());
                                    intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                                }

                                // Clearing before saving keeps at most one cached row per taskId,
                                // so the next cache read gets this response.
                                deleteSubTaskTempDataByTaskId(taskId);// 点击了就清理缓存 否则数据都没变导致仍然是缓存中的数据
                                TaskTempSaveSub taskTempSaveSub = new TaskTempSaveSub();// 封装映射类
                                taskTempSaveSub.setUid(finalmyuid);
                                taskTempSaveSub.setTaskId(taskId);
                                taskTempSaveSub.setTaskData(response);
                                db.save(taskTempSaveSub);// 存储并建表

                                // When the cache already launched the screen, the fresh data is
                                // only stored and the activity is not started a second time.
                                if (!finalHasGetData) {
                                    startActivityForResult(intent, 1);// 跳转到任务详情界面
                                }
                            } else {
                                // The same no-runs-left alert as the cache path. The button has no
                                // action beyond closing the dialog.
                                new AlertDialog.Builder(context).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity106)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            }
                        } else {


                            // The server's errMsg is shown as it is. The subtask cache is left
                            // unchanged in this case.
                            Tools.getToast(context, select_ret_data2.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            System.out.println("服务端提示" + select_ret_data2.getRetStatus().getErrMsg());
                        }
                    }
                    super.onSuccess(response);
                }

                // 获取数据失败会调用这里
                public void onFailure(Throwable error, String content) {

                    // The request failed; the toast says whether cached data is on screen or the
                    // connection timed out.
                    dialog.dismiss();

                    // The cache-hit case has already opened the screen, so the toast only tells
                    // the user that the data shown may be stale.
                    if (finalHasGetData) {
                        Tools.getToast(context, "网络不给力啊,您现在看到的是缓存数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        Tools.getToast(context, "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(error, content);
                }
            });
        } else {
            // This branch runs after the no-runs alert from the cache path, where no request was
            // sent, so the dialog is closed here instead of in a callback.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * flag tells which handler branch renders the data. FIRST_LOAD_DATA shows the cached list at
     * once and, when a cache exists, skips rendering the network result. LOAD_NEW_INFO (isTopRefresh) skips the cache
     * and renders the network result. In both cases a valid network response replaces the cache
     * for the uid.
     */
    public void initTaskListData(int flag, boolean isTopRefresh) {
        String myData = "";
        boolean hasGetData = false;
        String myUid;
        // The uid comes from the user singleton when it is non-empty, otherwise from "login"
        // preferences, falling back to the string "null". The same uid keys both the cache lookup
        // and the save.
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getuId() != null && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            myUid = UserInfo.getUniqueInstance().getuId();
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
            myUid = share.getString("uid", "null");
        }
        // The uid is escaped so a quote in it cannot end the where clause's string literal.
        List<TaskTempSave> taskTempSaveList = db.findAllByWhere(TaskTempSave.class, "uid='" + escapeSql(myUid) + "'");// 获取满足条件的所有变量
        // A pull refresh ignores the cache so that the user sees server data. A first load with no
        // cache shows the network result instead.
        if (!isTopRefresh && taskTempSaveList != null && taskTempSaveList.size() > 0) {
            // Uses the newest cached row. Because a save is always preceded by a delete for the
            // same uid, there is normally only one row.
            myData = taskTempSaveList.get(taskTempSaveList.size() - 1).getTaskData();
            Message msg = new Message();
            msg.obj = myData;
            msg.what = flag;
            // sendMessage queues the cached JSON on the Handler, so it renders after this method
            // returns, not inline.
            handler.sendMessage(msg);
            // Marks that cached data is on screen. This stops the success callback from rendering
            // again and picks the failure toast text.
            hasGetData = true;
        } else {
            if (!isTopRefresh) {
                System.out.println("dialog show Line735");
            }
        }


        // Every request resolves the uid and location again on each call, so changes to the user
        // singleton between loads are picked up.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Same uid resolution as above, done again for the request parameter.
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getuId() != null && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            params.put("uId", UserInfo.getUniqueInstance().getuId());
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
            String myuid = share.getString("uid", "null");
            params.put("uId", myuid);
        }
        final String myRealAddressDesc;
        // Province comes from the singleton's location description, falling back to the saved
        // "Address" in MY_GPS_ADDRESS preferences. It may be empty.
        if (UserInfo.getUniqueInstance() != null
                && UserInfo.getUniqueInstance().getMyLocationDesc() != null
                && !"".equals(UserInfo.getUniqueInstance().getMyLocationDesc())) {
            myRealAddressDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
            params.put("province", UserInfo.getUniqueInstance().getMyLocationDesc());
        } else {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
            myRealAddressDesc = sharedPreferences.getString("Address", "");
            params.put("province", myRealAddressDesc);
        }


        // Without a range, the request carries only uId and province.
        if (myRange != null && !"".equals(myRange)) {//有定位信息
            isHasGetGPS = true;
            params.put("range", myRange);
        }
        client.setTimeout(SysCons.TIME_OUT);

        System.out.println("top refresh " + SysCons.GOLD_SORT_TASK + "?uId=" + UserInfo.getUniqueInstance().getuId() + "&range=" + myRange + "&province=" + myRealAddressDesc);

        // The values are copied to finals for use inside the asynchronous callback.
        final boolean finalHasGetData = hasGetData;
        final String finalMyData = myData;
        final String finalMyUid = myUid;
        client.get(SysCons.GOLD_SORT_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // The dialog is closed on any success, whether or not the data changes, so it does
                // not stay up after the response arrives.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A response equal to the cached JSON is neither rendered nor saved again. Only a
                // pending pull refresh is ended, further down.
                if (null != response && !response.equals(finalMyData)) {
                    Gson gson = new Gson();
                    SelectTaskRetData select_ret_data = new SelectTaskRetData();
                    select_ret_data = gson.fromJson(response, SelectTaskRetData.class);

                    System.out.println("Bangtuiguang=" + SysCons.GOLD_SORT_TASK + "?uId=" + UserInfo.getUniqueInstance().getuId() + "&range=" + myRange + "&province=" + myRealAddressDesc);

                    // A response that is null after parsing, has no status, or has a code other
                    // than "100" is treated as a failure. The existing cache and the list on
                    // screen stay as they are.
                    if (select_ret_data == null || select_ret_data.getRetStatus() == null
                            || !"100".equals(select_ret_data.getRetStatus().getRetCode())) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (select_ret_data != null && select_ret_data.getRetStatus() != null) {
                            Toast.makeText(context, select_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, getString(R.string.get_data_failed), Toast.LENGTH_LONG).show();
                        }
                        // 刷新数据失败要关闭View
                        if (flag == LOAD_NEW_INFO) {
                            // Without this, the pull header would stay in its refreshing state
                            // after a failed refresh.
                            lv_bangtuiguang.onRefreshComplete();
                        }
                    } else {
                        System.out.println("not from db");
                        // 刷新数据先在UI更新完成后清除原有数据，存储完再新增数据
                        if (isTopRefresh || !finalHasGetData) {
                            // The fresh data is rendered on a pull refresh, or on a first load
                            // that had no cache. A first load that showed cached data only updates
                            // the cache, and the new list appears on the next load.
                            Message msg = new Message();
                            msg.obj = response;
                            msg.what = flag;
                            handler.sendMessage(msg);
                        }
                        // 缓存数据
                        deleteTaskTempDataByUid(finalMyUid);// 清除先前的缓存
                        // The raw response string is stored, not the filtered list, so the Handler
                        // filters it again each time it renders.
                        TaskTempSave taskTempSave = new TaskTempSave();// 封装映射类
                        taskTempSave.setUid(finalMyUid);
                        taskTempSave.setTaskData(response);
                        db.save(taskTempSave);// 存储并建表
                    }
                } else {
                    // An unchanged or null response still has to end the pull refresh, because
                    // nothing will be rendered to end it.
                    if (flag == LOAD_NEW_INFO) {
                        lv_bangtuiguang.onRefreshComplete();
                    }
                }
            }

            // 获取数据失败会调用这里
            public void onFailure(Throwable error, String content) {
                // 刷新数据失败要关闭View
                if (flag == LOAD_NEW_INFO) {
                    // The pull header is reset before the toasts so the list can take another
                    // pull.
                    lv_bangtuiguang.onRefreshComplete();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The toast text depends on whether the cache was shown: a stale-data notice or a
                // timeout message.
                if (finalHasGetData) {
                    Tools.getToast(context, "网络不给力啊,您现在看到的是缓存数据！", Toast.LENGTH_SHORT).show();
                } else {
                    Tools.getToast(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 删除所有相同uid的缓存
    private void deleteTaskTempDataByUid(final String uid) {
        // Removes every list cache row for the uid before the new one is saved, keeping one row
        // per user.
        db.deleteByWhere(TaskTempSave.class, "uid='" + escapeSql(uid) + "'");
    }

    /**
     * Reloads from the network with the LOAD_NEW_INFO code, skipping the cached list.
     */
    public void topRefresh() {
        initTaskListData(LOAD_NEW_INFO, true);
    }

    // 转义where条件中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so a value can sit inside a quoted SQL literal. For example,
        // "a'b" becomes "a''b". A null input returns null, which string concatenation turns into
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        View convertView;
        ImageView mainListStatus;
        TextView mainListTitle;
        TextView mainListReward;
        TextView mainListNum;
        ImageView mainListDistance;
        TextView joinin_tv;
        LinearLayout levelContainer2;
    }

    /**
     * Binds the filtered task list to rows using the activity_test1 layout. Row index equals list
     * index, so the click handlers must map the list view's positions back to this list.
     */
    class SelectTaskAdapter extends BaseAdapter {
        Context myContext;
        ArrayList<SelectTask> data;

        SelectTaskAdapter(Context context, ArrayList<SelectTask> ret_data) {
            myContext = context;
            data = ret_data;
        }

        @Override
        public int getCount() {
            // Holds the list given at construction. Each render builds a new adapter rather than
            // changing this one.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, and the click handlers receive it as ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder is
            // read back from the tag.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(
                        R.layout.activity_test1, null);
                viewHolder.convertView = convertView;
                viewHolder.mainListStatus = (ImageView) convertView
                        .findViewById(R.id.mainListStatus1);
                viewHolder.mainListTitle = (TextView) convertView
                        .findViewById(R.id.mainListTitle);
                viewHolder.mainListReward = (TextView) convertView
                        .findViewById(R.id.mainListReward);
                viewHolder.mainListNum = (TextView) convertView
                        .findViewById(R.id.mainListNum);
                viewHolder.mainListDistance = (ImageView) convertView.findViewById(R.id.mainListDistance);
                viewHolder.joinin_tv = (TextView) convertView.findViewById(R.id.joinin_tv);
                viewHolder.levelContainer2 = (LinearLayout) convertView.findViewById(R.id.levelContainer2);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Only recycled rows have the title colour reset to grey. A new row keeps the
                // layout's own colour.
                viewHolder.mainListTitle.setTextColor(Color.parseColor("#838383"));
            }
            // A null or "0" icon type hides the status icon. "1" to "4" each show their own
            // drawable. Any other value leaves whatever a recycled row last showed.
            String iconType = data.get(position).getIconType();
            if (null == iconType || iconType.equals("0")) {
                viewHolder.mainListStatus.setVisibility(View.INVISIBLE);
            } else if (iconType.equals("1")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus
                        .setImageResource(R.drawable.yuding_btn);
            } else if (iconType.equals("2")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus
                        .setImageResource(R.drawable.icon_ding);
            } else if (iconType.equals("3")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus
                        .setImageResource(R.drawable.xin);
            } else if (iconType.equals("4")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus
                        .setImageResource(R.drawable.icon_si);
            }

            // responseflag "1" shows the joinin_tv label. The click handler blocks these same rows
            // with a toast.
            if (null != data.get(position).getResponseflag() && data.get(position).getResponseflag().equals("1")) {
                viewHolder.joinin_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.joinin_tv.setVisibility(View.GONE);
            }

            // Title size is set on every bind, whether the row is new or recycled.
            viewHolder.mainListTitle.setTextSize(16.0f);
            viewHolder.mainListTitle.setText(data.get(position).getTaskName());
            // A zero reward, including "0.0" after modifyNum, shows the placeholder mark instead
            // of a price. A null reward also shows the placeholder mark.
            if (null != data && null != data.get(position).getReward() && !"0".equals(modifyNum(data.get(position).getReward()))) {
                // modifyNum is called twice on the same reward, once for the zero check and once
                // for display, so "8.0" is shown as "￥8".
                viewHolder.mainListReward.setText("￥" + modifyNum(data.get(position).getReward()));
            } else {
                viewHolder.mainListReward.setText("♤");
            }

            viewHolder.mainListNum.setTextSize(12.0f);
            // Shows the view count reported by the server, which addPcount raises on each tap.
            viewHolder.mainListNum.setText("关注：" + data.get(position).getPcount() + "人");

            // A null or empty credit leaves levelContainer2 untouched, so a recycled row keeps the
            // icons it last showed.
            if (!(null == data.get(position).getBcredit() ||
                    "".equals(data.get(position).getBcredit()))) {
                // This clear also runs inside settleLevel_NEW, so the container is emptied twice
                // before drawing.
                viewHolder.levelContainer2.removeAllViews();
                if (null != data.get(position).getBcredit() &&
                        !"".equals(data.get(position).getBcredit())) {
                    // A credit that is not an integer string, such as "12.5", throws
                    // NumberFormatException here and stops the row from being bound.
                    settleLevel_NEW(Integer.valueOf(data.get(position).getBcredit()), viewHolder.levelContainer2);
                } else {
                    settleLevel_NEW(Integer.valueOf("0"), viewHolder.levelContainer2);

                }
            }
            // The distance icon appears only for addressStatus "1", the status that the click
            // handler opens directly.
            if (null != data.get(position).getAddressStatus() && data.get(position).getAddressStatus().equals("1")) {
                viewHolder.mainListDistance
                        .setVisibility(View.VISIBLE);
            } else {
                viewHolder.mainListDistance
                        .setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Returns a new list holding only tasks whose classification is "3", in their original order.
     * A null or empty input gives an empty list. For example, classifications "1", "3", "3" keep
     * the last two tasks.
     */
    public ArrayList<SelectTask> getFenLeiData(ArrayList<SelectTask> fullData) {
        ArrayList<SelectTask> filteredData = new ArrayList<SelectTask>();

        if (fullData != null && fullData.size() > 0) {
            for (int i = 0; i < fullData.size(); i++) {
                SelectTask selectTask = fullData.get(i);
                // Writing the constant first keeps a null classification from throwing; such a
                // task is simply left out.
                if ("3".equals(selectTask.getClassification())) {
                    filteredData.add(selectTask);
                }
            }
        }
        // The input list is never changed, so a caller can still use the full list.
        return filteredData;
    }


    // 删除所有相同taskId的缓存
    private void deleteSubTaskTempDataByTaskId(final String taskId) {
        // Removes every subtask cache row for the task before the fresh response is saved, keeping
        // one row per taskId.
        db.deleteByWhere(TaskTempSaveSub.class, "taskId='" + escapeSql(taskId) + "'");
    }
}
