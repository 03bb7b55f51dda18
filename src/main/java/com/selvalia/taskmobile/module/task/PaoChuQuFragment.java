/*
 * Loads a user's task list from the server, shows only the entries whose classification is "2",
 * and reacts to taps by counting the view and opening task details. initTaskListData posts the
 * JSON it gets, from the FinalDb cache or from a GOLD_SORT_TASK request, to a main-thread Handler.
 * The handler parses it, filters it with getFenLeiData and rebuilds the SelectTaskAdapter and the
 * list listeners. Replies are cached per user in TaskTempSave, and each reply replaces the cached
 * row. A tap on an entry with addressStatus "0" goes through getData, which serves sub-task data
 * from the TaskTempSaveSub cache per taskId or from the network. It opens TaskDescripeActivity
 * only while the execute count is above Tools.fileNO for the sub-task.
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

/**
 * The fields below are shared by the handler, the click listeners, getData and the adapter, and
 * all of them run on the main thread. smallselectTaskArrayList is the one list that positions
 * index into.
 */
public class PaoChuQuFragment extends Fragment {
    /**
     * Shown while the filtered list has entries and hidden (GONE) when it is empty; noPaoChuQuData
     * always takes the opposite state.
     */
    RTPullListView lv_paochuqu;
    /**
     * Replaced by a new instance every time the handler receives a reply, whether it came from the
     * cache or from the server.
     */
    SelectTaskAdapter mAdapter;

    Context context;
    //缓存用FinalDB
    public FinalDb db;
    /**
     * Created in onCreateView and dismissed by the handler and the network callbacks. Most of
     * those places check isShowing first.
     */
    private ProgressDialog dialog;
    UserInfo userInfo;
    TextView noPaoChuQuData;//没有数据提示
    /**
     * initTaskListData sends this as the "range" parameter, and sets isHasGetGPS, only when it is
     * non-empty. With the initial empty value the request goes out without a range.
     */
    private String myRange = "";
    private boolean isHasGetGPS = false; //是否已有坐标
    /**
     * Refreshed from the "MY_GPS_ADDRESS" preferences only when the handler processes a
     * LOAD_NEW_INFO reply.
     */
    String myRealAddress;
    public static final java.lang.String TAG = "PaoChuQuFragment";

    /**
     * The full, unfiltered task array from the last parsed reply.
     */
    private ArrayList<SelectTask> selectTaskArrayList;
    /**
     * Assigned only in the handler. The network callback in initTaskListData parses into a local
     * variable of the same name.
     */
    SelectTaskRetData select_ret_data;
    /**
     * Result of the last sub-task lookup in getData. It is overwritten first from the cache and
     * then again from the server reply.
     */
    private SelectTaskRetData select_ret_data2;
    /**
     * The filtered list, and the same object the adapter holds. Click handlers and getData index
     * into it by row, so it must change together with the adapter.
     */
    ArrayList<SelectTask> smallselectTaskArrayList;

    //人员等级标准---新
    private enum LEVEL_NEW {
        // 一颗红心 0-1000  两颗红心 1001-2500 三颗红心 2501-5000 一颗钻石 5001-10000 两颗钻石 10001-20000
        // 三颗钻石 20001-50000  一颗皇冠 50001-100000 两颗皇冠 100001-20W  三颗皇冠 20W+1-50W
        // 一颗金皇冠 50W+1-100W  两颗金皇冠 100W+1-200W  三颗金皇冠 200W+1及其以上

        oneRedHeart, twoRedHeart, threeRedHeart, oneZS, twoZS, threeZS
        , oneHG, twoHG, threeHG, oneJHG, twoJHG, threeJHG
    }

    //handler中的what标志位 判断是哪一次下载
    private static final int LOAD_NEW_INFO = 8;//顶部刷新任务
    /**
     * Both what codes are also passed as the flag argument of initTaskListData. Only LOAD_NEW_INFO
     * closes the pull-to-refresh header, and only FIRST_LOAD_DATA dismisses the progress dialog in
     * the handler.
     */
    private static final int FIRST_LOAD_DATA = 9;//第一次加载数据

    //返回列表数据
    private Handler handler;

    /**
     * The db, dialog, user and view fields must be assigned before the handler is built and before
     * initTaskListData runs, because both use them. Cached data is posted through the message
     * queue, so it is drawn only after this method has returned the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paochuqu, container, false);
        context = getActivity();
        // Opens the "afinal.db" database with debug logging on. The schema version comes from
        // Tools.getCurrentVersion, and no upgrade listener is given.
        db = FinalDb.create(context, "afinal.db", true, Tools.getCurrentVersion(getActivity()), null);
        dialog = Tools.getProgressDialog(context, getResources().getText(R.string.dataloading).toString());
        userInfo = UserInfo.getUniqueInstance();
        lv_paochuqu = (RTPullListView) view.findViewById(R.id.lv_paochuqu);
        noPaoChuQuData = (TextView) view.findViewById(R.id.noPaoChuQuData);

        // The Handler is created on the main thread, so handleMessage runs there as well. Every
        // message carries the raw JSON reply string in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_NEW_INFO:
                        Gson gson1 = new Gson();
                        // Closes the refresh header before parsing. If the JSON turns out to be
                        // malformed, the header has still been reset.
                        lv_paochuqu.onRefreshComplete();
                        // The parse and the getRetData().getTask() chain that follows expect a
                        // well-formed reply. A null or mismatched body makes them throw.
                        select_ret_data = gson1.fromJson((String) msg.obj, SelectTaskRetData.class);
                        // Reads the "Address" key of the "MY_GPS_ADDRESS" preferences, falling
                        // back to "" when the key is missing.
                        SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("MY_GPS_ADDRESS",
                                getActivity().MODE_PRIVATE);
                        myRealAddress = sharedPreferences2.getString("Address", "");
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        // getFenLeiData never returns null, so an empty result is what switches
                        // the screen to the no-data message.
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);
                        if (smallselectTaskArrayList == null || smallselectTaskArrayList.size() == 0) {
                            noPaoChuQuData.setVisibility(View.VISIBLE);
                            lv_paochuqu.setVisibility(View.GONE);
                        } else {
                            noPaoChuQuData.setVisibility(View.GONE);
                            lv_paochuqu.setVisibility(View.VISIBLE);
                            // A 1-pixel divider is set on each rebuild, because the list is only
                            // made visible at this point.
                            lv_paochuqu.setDividerHeight(1);
                            //下拉刷新
                            lv_paochuqu.setonRefreshListener(new RTPullListView.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // A pull gesture reloads through topRefresh, which skips the
                                    // cache and posts its reply under LOAD_NEW_INFO.
                                    topRefresh();
                                }
                            });
                            // The adapter wraps the same list object the click listener reads, so
                            // row indexes and list indexes match.
                            mAdapter = new SelectTaskAdapter(context, smallselectTaskArrayList);
                            lv_paochuqu.setAdapter(mAdapter);
                            lv_paochuqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long ID) {
                                    // Any position above zero is shifted down by one before
                                    // indexing. Position 3 reads list index 2, and position 0
                                    // stays 0, so positions 0 and 1 both read index 0.
                                    if (position > 0) {
                                        position = position - 1;
                                    }
                                    System.out.println("position = " + position);
                                    // 增加点击关注人数
                                    addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                    // Only the values "0" and "1" of addressStatus lead anywhere.
                                    // Any other value, including null, gets no further action
                                    // after the count request.
                                    if ("0".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                        // A responseflag of "1" shows the toast instead of loading
                                        // the sub-task. The adapter marks these rows with
                                        // joinin_tv.
                                        if(smallselectTaskArrayList.get(position).getResponseflag() != null && smallselectTaskArrayList.get(position).getResponseflag().equals("1")) {
                                            Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                        }else{
                                            System.out.println("dialog show Line325");
                                            // The adjusted position is passed along so getData can
                                            // copy the row's fields into the detail Intent.
                                            getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(), position);
                                       }

                                    } else if ("1".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                        // Entries with addressStatus "1" open the detail screen at
                                        // once, with no sub-task lookup. The SelectTask itself
                                        // goes in as the "id_QuesPinLei" extra, which putExtra
                                        // accepts only as a Serializable or Parcelable value.
                                        Intent intent = new Intent(context, TaskDescripeActivity.class);
                                        intent.putExtra("taskId", smallselectTaskArrayList.get(position).getTaskId());
                                        intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                        intent.putExtra("id_QuesPinLei", smallselectTaskArrayList.get(position));
                                        intent.putExtra("addressStatus",smallselectTaskArrayList.get(position).getAddressStatus());
                                        intent.putExtra("owner_id",smallselectTaskArrayList.get(position).getOwner_id());
                                        intent.putExtra("isMark",smallselectTaskArrayList.get(position).getMark());
                                        intent.putExtra("count",smallselectTaskArrayList.get(position).getCount());
                                        intent.putExtra("cycle",smallselectTaskArrayList.get(position).getCycle());
                                        intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                                        intent.putExtra("bcredit",smallselectTaskArrayList.get(position).getBcredit());
                                        // Opened with request code 1, the same code getData uses
                                        // for the sub-task path.
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            });
                        }
                        break;
                    // Mirrors the LOAD_NEW_INFO branch. The differences are that it dismisses the
                    // dialog, does not read the saved address and does not touch the refresh
                    // header. A change to one branch's listeners has to be repeated in the other.
                    case FIRST_LOAD_DATA:
                        System.out.println("FIRST_LOAD_DATA success");
                        Gson gson2 = new Gson();
                        dialog.dismiss();
                        // Parsed the same way as in the refresh branch, with the same need for a
                        // well-formed body.
                        select_ret_data = gson2.fromJson((String) msg.obj, SelectTaskRetData.class);
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);
                        if (smallselectTaskArrayList == null || smallselectTaskArrayList.size() == 0) {
                            System.out.println("无数据走到了");
                            noPaoChuQuData.setVisibility(View.VISIBLE);
                            lv_paochuqu.setVisibility(View.GONE);
                        } else {
                            noPaoChuQuData.setVisibility(View.GONE);
                            lv_paochuqu.setVisibility(View.VISIBLE);
                            lv_paochuqu.setDividerHeight(1);
                            //下拉刷新
                            lv_paochuqu.setonRefreshListener(new RTPullListView.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    topRefresh();
                                }
                            });
                            // As in the refresh branch, a new adapter is built over the new
                            // filtered list on every first-load message, including the one that
                            // comes from the cache.
                            mAdapter = new SelectTaskAdapter(context, smallselectTaskArrayList);
                            lv_paochuqu.setAdapter(mAdapter);
                            lv_paochuqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long ID) {
                                    // Same index shift as in the refresh branch: position 3 reads
                                    // index 2, and position 0 stays 0.
                                    if (position > 0) {
                                        position = position - 1;
                                    }
                                    System.out.println("position = " + position);
                                    // 增加点击关注人数
                                    addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                    if ("0".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                        if(smallselectTaskArrayList.get(position).getResponseflag() != null && smallselectTaskArrayList.get(position).getResponseflag().equals("1")) {
                                            Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                        }else{
                                            System.out.println("dialog show Line325");
                                            getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(), position);
                                        }

                                    } else if ("1".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                        Intent intent = new Intent(context, TaskDescripeActivity.class);
                                        intent.putExtra("taskId", smallselectTaskArrayList.get(position).getTaskId());
                                        intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                        intent.putExtra("id_QuesPinLei", smallselectTaskArrayList.get(position));
                                        intent.putExtra("addressStatus",smallselectTaskArrayList.get(position).getAddressStatus());
                                        intent.putExtra("owner_id",smallselectTaskArrayList.get(position).getOwner_id());
                                        intent.putExtra("isMark",smallselectTaskArrayList.get(position).getMark());
                                        intent.putExtra("count",smallselectTaskArrayList.get(position).getCount());
                                        intent.putExtra("cycle",smallselectTaskArrayList.get(position).getCycle());
                                        intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                                        intent.putExtra("bcredit",smallselectTaskArrayList.get(position).getBcredit());
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            });
                        }
                        break;
                }
                // Hands the message on to the base Handler once the what code has been handled.
                super.handleMessage(msg);
            }
        };

        //加载数据
        initTaskListData(FIRST_LOAD_DATA, false);

        return view;
    }


    /**
     * 显示对应的等级  新
     */
    private void settleLevel_NEW(int levelNO, LinearLayout levelContainer) {

        // Maps the credit value to a tier before anything is drawn. For example, 3000 gives
        // threeRedHeart, which becomes three ic_star01 icons.
        LEVEL_NEW level = getLevel_NEW(levelNO);
        // Cleared first so a recycled row never keeps icons from an earlier credit value.
        levelContainer.removeAllViews();
        // In every case the icon count (1, 2 or 3) follows the tier name, and the drawable follows
        // its group. The red hearts use ic_star01, the ZS tiers ic_star02, the HG tiers ic_star03
        // and the JHG tiers ic_star04.
        switch (level) {
            case oneRedHeart:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    // setPadding takes pixel values, so each icon gets 2 px on all sides whatever
                    // the screen density.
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
        }


    }

    /**
     * 整数值去掉小数部分，否则原样返回
     */
    private String modifyNum(String num) {
        // Float.parseFloat throws on null or non-numeric text, so a caller must pass a numeric
        // string.
        float numF = Float.parseFloat(num);
        int numI = (int) numF;
        // Whole values lose their fraction, and others are returned exactly as given. "12.0"
        // becomes "12", "0.00" becomes "0", and "12.5" stays "12.5".
        if (numI == numF) {
            return String.valueOf(numI);
        } else {
            return num;
        }
    }

    /**
     * 获取信誉--新
     */
    private LEVEL_NEW getLevel_NEW(int a) {
        // 一颗红心 0-1000  两颗红心 1001-2500 三颗红心 2501-5000 一颗钻石 5001-10000 两颗钻石 10001-20000
        // 三颗钻石 20001-50000  一颗皇冠 50001-100000 两颗皇冠 100001-20W  三颗皇冠 20W+1-50W
        // 一颗金皇冠 50W+1-100W  两颗金皇冠 100W+1-200W  三颗金皇冠 200W+1及其以上
        if (a == 0 || a < 0) {
            // Zero and all negative credits share the lowest tier with 1 to 1000.
            return LEVEL_NEW.oneRedHeart;
        }
        // The ranges are contiguous and each upper bound is inclusive. 1000 gives oneRedHeart,
        // 1001 gives twoRedHeart, and 2000000 gives twoJHG.
        if (0 < a && a <= 1000) {
            return LEVEL_NEW.oneRedHeart;
        } else if (1001 <= a && a <= 2500) {
            return LEVEL_NEW.twoRedHeart;
        } else if (2501 <= a && a <= 5000) {
            return LEVEL_NEW.threeRedHeart;
        } else if (5001 <= a && a <= 10000) {
            return LEVEL_NEW.oneZS;
        } else if (10001 <= a && a <= 20000) {
            return LEVEL_NEW.twoZS;
        } else if (20001 <= a && a <= 50000) {
            return LEVEL_NEW.threeZS;
        } else if (50001 <= a && a <= 100000) {
            return LEVEL_NEW.oneHG;
        } else if (100001 <= a && a <= 200000) {
            return LEVEL_NEW.twoHG;
        } else if (200001 <= a && a <= 500000) {
            return LEVEL_NEW.threeHG;
        } else if (500001 <= a && a <= 1000000) {
            return LEVEL_NEW.oneJHG;
        } else if (1000001 <= a && a <= 2000000) {
            return LEVEL_NEW.twoJHG;
        } else {
            // Every credit above 2000000 ends here, with no upper limit.
            return LEVEL_NEW.threeJHG;
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated. It is stored
     * as the row's tag.
     */
    class ViewHolder {
        ImageView mainListStatus;
        TextView mainListTitle;
        TextView mainListReward;
        TextView mainListNum;
        View convertView;
        ImageView mainListDistance;
        TextView joinin_tv;
        LinearLayout levelContainer2;
    }

    //增加关注人数
    private void addPcount(final String taskid) {
        // A fire-and-forget GET to SysCons.PCOUNT. Both callbacks only log the taskid, so the
        // list's pcount text does not change until the list is reloaded.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        // The server receives the id under the lowercase key "taskid", unlike the "taskId" key
        // getData sends.
        params.put("taskid", taskid);
        System.out.println("addPcount url=" + SysCons.PCOUNT + "?taskid=" + taskid);
        client.get(SysCons.PCOUNT, params, new AsyncHttpResponseHandler() {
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

    //单引号转义，用于拼接查询条件
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside the quoted literal of a where
        // clause, turning a'b into a''b. A null stays null, and the concatenated clause then reads
        // taskId='null'.
        return value == null ? null : value.replace("'", "''");
    }

    //获取零碎任务数据
    private void getData(final String url, String uId, final String taskId, final int position) {
        // hasDoThis records that the cache already showed the "no executions left" alert, which
        // suppresses the network request. hasGetData records that the cache was used, which stops
        // the network reply from opening the screen a second time.
        boolean hasDoThis = false;
        boolean hasGetData = false;
        String myuid = uId;
        // Without a uid from the caller, the id is read from the "login" preferences. When that is
        // missing too, the literal string "null" is sent.
        if (uId == null || "".equals(uId)) {
            SharedPreferences share = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
            myuid = share.getString("uid", "null");
        }
        // Looks up cached sub-task replies for this parent task id.
        List<TaskTempSaveSub> taskTempSaveSubList = db.findAllByWhere(TaskTempSaveSub.class, "taskId='" + escapeSql(taskId) + "'");
        final String myData;
        // A cache hit dismisses the dialog and acts on the newest cached row straight away. The
        // network request below then only refreshes the cache.
        if (taskTempSaveSubList != null && taskTempSaveSubList.size() > 0) {
            dialog.dismiss();
            hasGetData = true;
            Gson gson = new Gson();
            // The last row is treated as the newest. The network path deletes older rows before
            // saving, so normally there is only one.
            myData = taskTempSaveSubList.get(taskTempSaveSubList.size() - 1).getTaskData();
            System.out.println("no address getData from db=" + myData);
            select_ret_data2 = gson.fromJson(myData, SelectTaskRetData.class);

            // Execution is allowed while executeNum is above Tools.fileNO for the sub-task id. For
            // example, executeNum "3" against a result of 2 opens the screen, and 2 against 2
            // shows the alert. Integer.valueOf throws on non-numeric text.
            if (Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum()) > Tools.fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId())) {
                Intent intent = new Intent(context, TaskDescripeActivity.class);
                intent.putExtra("taskId", taskId);
                // Both the "taskId" and "subTaskId" extras carry the parent task id passed into
                // this method.
                intent.putExtra("subTaskId", taskId);
                intent.putExtra("danli", "danli");
                intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                intent.putExtra("isDIY", smallselectTaskArrayList.get(position).getDIY());
                intent.putExtra("sub_reward", smallselectTaskArrayList.get(position).getSub_reward());
                intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                intent.putExtra("executeNum",select_ret_data2.getRetData().getTask().get(0).getExecuteNum());
                intent.putExtra("owner_id",smallselectTaskArrayList.get(position).getOwner_id());
                intent.putExtra("isMark",smallselectTaskArrayList.get(position).getMark());
                intent.putExtra("count",smallselectTaskArrayList.get(position).getCount());
                intent.putExtra("cycle",smallselectTaskArrayList.get(position).getCycle());
                intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                intent.putExtra("bcredit",smallselectTaskArrayList.get(position).getBcredit());
                startActivityForResult(intent, 1);
            } else {
                hasDoThis = true;
                // The alert's button listener is empty, so confirming only closes the dialog.
                new AlertDialog.Builder(context).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity106)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else {
            // An empty string means no cache hit, so any non-empty server reply counts as new
            // data.
            myData = "";
        }
        // The request goes out whenever the cached data did not already end in the alert.
        if (!hasDoThis) {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(SysCons.TIME_OUT);
            RequestParams params = new RequestParams();
            params.put("uId", myuid);
            params.put("taskId", taskId);//父任务ID
            // The coordinates sent as "range" come from userInfo.getGPS, not from the fragment's
            // myRange field.
            String range2 = userInfo.getGPS();
            params.put("range", range2);//获取坐标

            System.out.println(url + "?uId=" + myuid + "&taskId=" + taskId + "&range=" + range2);
            final String finalmyuid = myuid;
            final boolean finalHasGetData = hasGetData;
            asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // A reply identical to the cached JSON is ignored, because the cache branch
                    // has already acted on that exact data.
                    if (!myData.equals(content)) {//判断从服务器返回与本地数据库的数据是否相同
                        Gson gson = new Gson();
                        select_ret_data2 = gson.fromJson(content, SelectTaskRetData.class);
                        // Only retCode "100" counts as success. Any other code shows the server's
                        // errMsg as a toast.
                        if (select_ret_data2.getRetStatus().getRetCode().equals("100")) {
                            System.out.println("no address getData not from db=" + content);
                            if (Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum()) > Tools.fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId())) {
                                Intent intent = new Intent(context, TaskDescripeActivity.class);
                                intent.putExtra("taskId", taskId);
                                intent.putExtra("subTaskId", taskId);
                                intent.putExtra("danli", "danli");
                                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                                intent.putExtra("executeNum",select_ret_data2.getRetData().getTask().get(0).getExecuteNum());

                                // The list may have been replaced by a refresh after the tap. An
                                // index past the end falls back to the last entry: with size 4,
                                // position 5 reads index 3.
                                if (position >= smallselectTaskArrayList.size()) {
                                    int new_p = smallselectTaskArrayList.size() - 1;
                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(new_p).getRangeV2());
                                    intent.putExtra("isDIY", smallselectTaskArrayList.get(new_p).getDIY());
                                    intent.putExtra("sub_reward", smallselectTaskArrayList.get(new_p).getSub_reward());
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(new_p).getAddressStatus());
                                    intent.putExtra("owner_id",smallselectTaskArrayList.get(new_p).getOwner_id());
                                    intent.putExtra("isMark",smallselectTaskArrayList.get(new_p).getMark());
                                    intent.putExtra("count",smallselectTaskArrayList.get(new_p).getCount());
                                    intent.putExtra("cycle",smallselectTaskArrayList.get(new_p).getCycle());
                                    intent.putExtra("bphone",smallselectTaskArrayList.get(new_p).getBphone());
                                    intent.putExtra("bcredit",smallselectTaskArrayList.get(new_p).getBcredit());
                                } else {
                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                    intent.putExtra("isDIY", smallselectTaskArrayList.get(position).getDIY());
                                    intent.putExtra("sub_reward", smallselectTaskArrayList.get(position).getSub_reward());
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                                    intent.putExtra("owner_id",smallselectTaskArrayList.get(position).getOwner_id());
                                    intent.putExtra("isMark",smallselectTaskArrayList.get(position).getMark());
                                    intent.putExtra("count",smallselectTaskArrayList.get(position).getCount());
                                    intent.putExtra("cycle",smallselectTaskArrayList.get(position).getCycle());
                                    intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                                    intent.putExtra("bcredit",smallselectTaskArrayList.get(position).getBcredit());
                                }
                                //现将本地数据库里面的数据清空，然后在添加
                                deleteSubTaskTempDataByTaskId(taskId);

                                TaskTempSaveSub taskTempSaveSub = new TaskTempSaveSub();
                                taskTempSaveSub.setUid(finalmyuid);
                                taskTempSaveSub.setTaskId(taskId);
                                taskTempSaveSub.setTaskData(content);
                                db.save(taskTempSaveSub);
                                // When the cache already opened the screen, the fresh reply only
                                // updates the cache, so the user does not get a second screen.
                                if (!finalHasGetData) {
                                    startActivityForResult(intent, 1);
                                }
                            } else {
                                new AlertDialog.Builder(context).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity106)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                            }
                        } else {
                            // Shows the server's error text when retCode is not "100".
                            Tools.getToast(context, select_ret_data2.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            System.out.println("服务端提示" + select_ret_data2.getRetStatus().getErrMsg());
                        }
                    }
                    super.onSuccess(content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // The failure toast depends on whether cached data was shown. One message says
                    // cached content is on screen, the other reports a timeout.
                    dialog.dismiss();
                    if (finalHasGetData) {
                        Tools.getToast(context, "网络不给力啊,您现在看到的是缓存数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        Tools.getToast(context, "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(error, content);
                }
            });
        } else {
            // Reached only when the cached data ended in the alert, so no request was sent.
            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * flag becomes the handler's what code. isTopRefresh true ignores the cache and always posts
     * the server reply, while false shows cached data first when there is any.
     */
    public void initTaskListData(final int flag, final boolean isTopRefresh) {
        boolean hasGetData = false;
        String myData = "";
        String myUid;
        // The uid comes from the UserInfo singleton when it is non-empty, otherwise from the
        // "login" preferences with the string "null" as the default.
        if (UserInfo.getUniqueInstance()!=null&&UserInfo.getUniqueInstance().getuId()!=null&&!"".equals(UserInfo.getUniqueInstance().getuId())) {
            myUid = UserInfo.getUniqueInstance().getuId();
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
            myUid = share.getString("uid","null");
        }
        // Cached list replies for this user. The last row is taken as the newest.
        List<TaskTempSave> taskTempSaveList = db.findAllByWhere(TaskTempSave.class, "uid='" + escapeSql(myUid) + "'");
        // On a non-refresh load with a cache hit, the cached JSON is queued to the handler at
        // once, ahead of any network reply.
        if (!isTopRefresh && taskTempSaveList != null && taskTempSaveList.size() > 0) {//不刷新时尝试从本地缓存中获取数据
            myData = taskTempSaveList.get(taskTempSaveList.size() - 1).getTaskData();
            Message msg = new Message();
            msg.obj = myData;
            msg.what = flag;
            handler.sendMessage(msg);
            hasGetData = true;//已从本地缓存中获取数据
        } else if (!isTopRefresh) {//第一次加载且没有本地缓存
            System.out.println("dialog show Line735");
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The uid is resolved again in the same way for the request parameter.
        if (UserInfo.getUniqueInstance()!=null&&UserInfo.getUniqueInstance().getuId()!=null&&!"".equals(UserInfo.getUniqueInstance().getuId())) {
            params.put("uId", UserInfo.getUniqueInstance().getuId());
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login",getActivity().MODE_PRIVATE);
            String myuid = share.getString("uid","null");
            params.put("uId", myuid);
        }
        String myRealAddressDesc;
        // The location description from UserInfo is preferred. Otherwise the saved "Address"
        // preference is sent as "province", and it may be empty.
        if (UserInfo.getUniqueInstance()!=null&&UserInfo.getUniqueInstance().getMyLocationDesc()!=null&&!"".equals(UserInfo.getUniqueInstance().getMyLocationDesc())) {
            myRealAddressDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
            System.out.println("没拿到 =" + myRealAddressDesc);
            params.put("province", UserInfo.getUniqueInstance().getMyLocationDesc());
        } else {
            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("MY_GPS_ADDRESS",
                    getActivity().MODE_PRIVATE);
            myRealAddressDesc = sharedPreferences1.getString("Address", "");
            System.out.println("拿到了 =" + myRealAddressDesc);
            params.put("province", myRealAddressDesc);
        }

        if(myRange != null && !"".equals(myRange)) {
            isHasGetGPS = true;
            params.put("range", myRange);//获取坐标
        }

        client.setTimeout(SysCons.TIME_OUT);
        System.out.println("top refresh " + SysCons.GOLD_SORT_TASK + "?uId=" + UserInfo.getUniqueInstance().getuId()
                + "&range=" + myRange + "&province=" + myRealAddressDesc);
        // Final copies let the anonymous callback read these values after this method has
        // returned.
        final String finalMyRealAddressDesc = myRealAddressDesc;
        final boolean finalHasGetData = hasGetData;
        final String finalMyData = myData;
        final String finalMyUid = myUid;
        client.get(SysCons.GOLD_SORT_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Dismissed on every success before the body is examined.
                if (dialog.isShowing()) dialog.dismiss();
                // A null reply, or one identical to the cached JSON, skips parsing and only closes
                // the refresh header on LOAD_NEW_INFO.
                if (content != null && !content.equals(finalMyData)) {//判断要刷新的数据跟缓存中的数据是否一样
                    Gson gson = new Gson();
                    // This local shadows the field of the same name. The field is set only when
                    // the handler parses the posted JSON.
                    SelectTaskRetData select_ret_data = new SelectTaskRetData();
                    select_ret_data = gson.fromJson(content, SelectTaskRetData.class);
                    System.out.println("Paochuqu=" + SysCons.GOLD_SORT_TASK + "?uId=" + UserInfo.getUniqueInstance().getuId()
                            + "&range=" + myRange + "&province=" + finalMyRealAddressDesc);
                    // The null checks here make a malformed or failed reply take the error branch
                    // instead of throwing.
                    if (select_ret_data != null && select_ret_data.getRetStatus() != null && "100".equals(select_ret_data.getRetStatus().getRetCode())) {
                        System.out.println("not from db");
                        // On a first load that had cached data the reply is not posted to the
                        // handler; it only replaces the cache, so that load keeps showing the older
                        // list until the next load or refresh.
                        if (isTopRefresh || !finalHasGetData) {
                            Message msg = new Message();
                            msg.obj = content;
                            msg.what = flag;
                            handler.sendMessage(msg);
                        }
                        //先删除本地数据
                        deleteTaskTempDataByUid(finalMyUid);
                        //再将最新数据插入数据库
                        TaskTempSave taskTempSave = new TaskTempSave();
                        taskTempSave.setUid(finalMyUid);
                        taskTempSave.setTaskData(content);
                        db.save(taskTempSave);
                    } else {
                        if (dialog.isShowing()) dialog.dismiss();
                        if (select_ret_data != null && select_ret_data.getRetStatus() != null) {
                            // Shows the server's errMsg when a status is present, otherwise the
                            // generic failure string.
                            Toast.makeText(context, select_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, getString(R.string.get_data_failed), Toast.LENGTH_LONG).show();
                        }
                        // Without this call a failed pull-to-refresh would leave the header
                        // showing, since the handler is not reached.
                        if (flag == LOAD_NEW_INFO) {
                            lv_paochuqu.onRefreshComplete();//异步加载数据完成后，去掉header
                        }
                    }
                } else {
                    // An unchanged reply posts nothing, so the refresh header is closed here
                    // instead.
                    if (flag == LOAD_NEW_INFO) {
                        lv_paochuqu.onRefreshComplete();//异步加载数据完成后，去掉header
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On a network failure the header is closed and the dialog dismissed before the
                // toast.
                if (flag == LOAD_NEW_INFO) {
                    lv_paochuqu.onRefreshComplete();//异步加载数据完成后，去掉header
                }
                if (dialog.isShowing()) dialog.dismiss();
                // Same wording rule as in getData: one message for cached data on screen, one for
                // a timeout.
                if (finalHasGetData) {
                    Tools.getToast(context, "网络不给力啊,您现在看到的是缓存数据！", Toast.LENGTH_SHORT).show();
                } else {
                    Tools.getToast(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 删除该用户在数据库中的缓存数据
     */
    private void deleteTaskTempDataByUid(String uid) {

        // Removes every cached list reply for the user, using the escaped uid in the where clause.
        db.deleteByWhere(TaskTempSave.class, "uid='" + escapeSql(uid) + "'");
    }

    /**
     * Called by the pull-to-refresh listener. It reloads under LOAD_NEW_INFO with the cache
     * skipped.
     */
    public void topRefresh() {
        //更新信息
        initTaskListData(LOAD_NEW_INFO, true);
    }

    /**
     * 获取任务数组列表
     *
     * @param fullData
     */
    public ArrayList<SelectTask> getFenLeiData(ArrayList<SelectTask> fullData) {
        // Keeps only tasks whose classification is "2", in their original order. Null or empty
        // input returns an empty list, never null.
        ArrayList<SelectTask> selectTaskArrayList = new ArrayList<>();
        if (fullData != null && fullData.size() > 0) {
            for (int i = 0; i < fullData.size(); i++) {
                SelectTask selectTask = fullData.get(i);
                // Comparing in this order means a null classification is simply skipped instead of
                // throwing.
                if ("2".equals(selectTask.getClassification())) {
                    selectTaskArrayList.add(selectTask);
                }
            }
        }
        return selectTaskArrayList;
    }

    /**
     * 删除子任务中的缓存数据
     *
     * @param taskId
     */
    private void deleteSubTaskTempDataByTaskId(String taskId) {

        // Clears all cached sub-task replies for one parent task before a new one is saved.
        db.deleteByWhere(TaskTempSaveSub.class, "taskId='" + escapeSql(taskId) + "'");
    }


    /**
     * Renders the rows of the filtered list. The list object is shared with the fragment, so its
     * size and indexes are those the click handlers use.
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
            // The row count is the size of the shared list, so it reflects whatever that list held
            // when the ListView last asked.
            return data.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row is inflated and its views looked up once. A recycled row gets them back
            // from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(R.layout.activity_test1, null);
                viewHolder.convertView = convertView;
                viewHolder.mainListStatus = (ImageView) convertView.findViewById(R.id.mainListStatus1);
                viewHolder.mainListTitle = (TextView) convertView.findViewById(R.id.mainListTitle);
                viewHolder.mainListReward = (TextView) convertView.findViewById(R.id.mainListReward);
                viewHolder.mainListNum = (TextView) convertView.findViewById(R.id.mainListNum);
                viewHolder.mainListDistance = (ImageView) convertView.findViewById(R.id.mainListDistance);
                viewHolder.joinin_tv = (TextView) convertView.findViewById(R.id.joinin_tv);
                viewHolder.levelContainer2 = (LinearLayout) convertView.findViewById(R.id.levelContainer2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Recycled rows have their title color reset to #838383. Freshly inflated rows
                // keep the color set in the layout.
                viewHolder.mainListTitle.setTextColor(Color.parseColor("#838383"));
            }
            String iconType = data.get(position).getIconType();
            // A null or "0" icon type hides the status image but keeps its space (INVISIBLE rather
            // than GONE).
            if (iconType == null || iconType.equals("0")) {
                viewHolder.mainListStatus.setVisibility(View.INVISIBLE);
            } else {
                if (iconType.equals("1")) {
//                    ListItem 的状态标识，
//                    1 yuding_btn
//                    2 icon_ding
//                    3 xin
//                    4 icon_si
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
            }
            // Marks rows whose responseflag is "1". For these rows a tap shows a toast instead of
            // loading the sub-task.
            if (data.get(position).getResponseflag() != null && data.get(position).getResponseflag().equals("1")) {
                viewHolder.joinin_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.joinin_tv.setVisibility(View.GONE);
            }
            // setTextSize with a bare number uses scaled pixels (sp), so the title follows the
            // user's font size setting.
            viewHolder.mainListTitle.setTextSize(16);
            viewHolder.mainListTitle.setText(data.get(position).getTaskName());
            // A missing reward or one that reads as zero, such as "0" or "0.00", shows the ♤ mark
            // instead of a price; any other value is shown with the ￥ sign and trailing ".0" removed.
            if (data != null && (data.get(position).getReward() == null
                    || "0".equals(modifyNum(data.get(position).getReward())))) {
                viewHolder.mainListReward.setText("♤");
            } else {
                viewHolder.mainListReward.setText("￥" + modifyNum(data.get(position).getReward()));
            }
            viewHolder.mainListNum.setTextSize(12);
            // Shows the follow count as "关注：N人" with the raw pcount value. It rises only after a
            // reload, not straight after addPcount.
            viewHolder.mainListNum.setText("关注：" + data.get(position).getPcount() + "人");

            if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {
                // The container is cleared here and then again inside settleLevel_NEW before the
                // new icons are added.
                viewHolder.levelContainer2.removeAllViews();
                if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {
                    // Integer.valueOf throws on a non-numeric bcredit. A value such as "12000"
                    // gives twoZS, which draws two ic_star02 icons.
                    settleLevel_NEW(Integer.valueOf(data.get(position).getBcredit()), viewHolder.levelContainer2);
                } else {
                    settleLevel_NEW(Integer.valueOf("0"), viewHolder.levelContainer2);
                }
            }

            // The distance icon appears only for addressStatus "1", the same value that makes a
            // tap open the detail screen directly.
            if (data.get(position).getAddressStatus() != null && data.get(position).getAddressStatus().equals("1")) {
                viewHolder.mainListDistance.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mainListDistance.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
