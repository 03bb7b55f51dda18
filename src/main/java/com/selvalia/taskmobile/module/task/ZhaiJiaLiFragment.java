/*
 * Shows the user's task list in a pull-to-refresh list and keeps the last server response per uid
 * in a local FinalDb table, so a cached list can appear before the network answers.
 * initTaskListData picks the uid, posts cached JSON and/or the server JSON to the Handler. The
 * Handler parses it, filters it with getFenLeiData, and installs a new SelectTaskAdapter and row
 * click listener. A row tap sends a view count through addPcount. It then either opens
 * TaskDescripeActivity directly or goes through getData, which checks a per-task subtask cache and
 * the server first. smallselectTaskArrayList, select_ret_data2 and both cache tables are shared by
 * these callbacks, and db, context, dialog and handler exist only after onCreateView has run.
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

public class ZhaiJiaLiFragment extends Fragment {
    public final static String TAG = "ZhaiJiaLiFragment";
    /**
     * Set from getActivity() in onCreateView and used for dialogs, toasts, intents and row
     * inflation, so it stays null until the view has been created.
     */
    Context context;

    private enum LEVEL_NEW {oneRedHeart, twoRedHeart, threeRedHeart, oneZS, twoZS, threeZS, oneHG, twoHG, threeHG, oneJHG, twoJHG, threeJHG}

    /**
     * Message codes for the Handler, also passed as the flag of initTaskListData. LOAD_NEW_INFO is
     * the pull-refresh path and must end with onRefreshComplete on the list. FIRST_LOAD_DATA is
     * the initial load and dismisses the progress dialog instead.
     */
    private static final int LOAD_NEW_INFO = 8;
    private static final int FIRST_LOAD_DATA = 9;
    private boolean isHasGetGPS = false;
    /**
     * Filtered list that the adapter and both click listeners index into. Each Handler message
     * replaces it, so a position captured before an asynchronous call may point into a newer,
     * shorter list; getData's network callback guards against that.
     */
    ArrayList<SelectTask> smallselectTaskArrayList;

    RTPullListView lv_zhaijiali;
    private Handler handler;
    SelectTaskAdapter mAdapter;
    /**
     * Unfiltered task list from the most recent Handler message, kept next to its parsed response
     * select_ret_data.
     */
    private ArrayList<SelectTask> selectTaskArrayList;
    SelectTaskRetData select_ret_data;
    /**
     * Last subtask response parsed by getData, from the cache or the network. Both paths read task
     * index 0 of it, so a usable response has at least one task.
     */
    private SelectTaskRetData select_ret_data2;
    UserInfo userInfo;
    String myRealAddress;
    /**
     * Sent as the range parameter of the list request only when it is non-empty.
     */
    private String myRange = "";
    /**
     * Opened in onCreateView, so initTaskListData, getData and the delete helpers all need the
     * view to exist first.
     */
    public FinalDb db;

    /**
     * Built once per view with the data-loading text. The Handler and the HTTP callbacks dismiss
     * it; the callbacks in initTaskListData check isShowing first.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhaijiali, container, false);
        this.context = getActivity();
        // Opens the shared database with the current app version from Tools.getCurrentVersion. The
        // TaskTempSave and TaskTempSaveSub cache tables below live in it.
        db = FinalDb.create(context, "afinal.db", true, Tools.getCurrentVersion(getActivity()), null);
        dialog = Tools.getProgressDialog(context, getResources().getText(R.string.dataloading).toString());
        userInfo = UserInfo.getUniqueInstance();
        lv_zhaijiali = (RTPullListView) view.findViewById(R.id.lv_zhaijiali);
        lv_zhaijiali.setDividerHeight(1);
        // A pull gesture on the list runs topRefresh, which reloads from the server without the
        // cache and ends in the LOAD_NEW_INFO case below.
        lv_zhaijiali.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                topRefresh();
            }
        });

        // Both cases parse msg.obj as a SelectTaskRetData JSON string, filter it and install a new
        // adapter with the same click routing. They differ only in how the loading UI is closed,
        // and in LOAD_NEW_INFO also refreshing myRealAddress.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case LOAD_NEW_INFO:
                        Gson gson1 = new Gson();
                        // Closes the pull-refresh header before parsing, so the list leaves its
                        // refreshing state even if parsing then fails.
                        lv_zhaijiali.onRefreshComplete();
                        select_ret_data = gson1.fromJson((String) msg.obj, SelectTaskRetData.class);
                        // Re-reads the stored GPS address text so myRealAddress follows the latest
                        // value written under MY_GPS_ADDRESS.
                        SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
                        myRealAddress = sharedPreferences2.getString("Address", "");
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);
                        mAdapter = new SelectTaskAdapter(context, smallselectTaskArrayList);
                        lv_zhaijiali.setAdapter(mAdapter);
                        lv_zhaijiali.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long ID) {
                                // The positions passed to this listener run one ahead of
                                // smallselectTaskArrayList past 0. Position 3 reads element 2,
                                // while positions 0 and 1 both read element 0.
                                if (position > 0) {
                                    position = position - 1;
                                }
                                System.out.println("position = " + position);
                                // The view count is sent for every tap, before the address status
                                // is checked, even when the tap then only shows a toast.
                                addPcount(smallselectTaskArrayList.get(position).getTaskId());
                                // Address status "0" goes through getData for the subtask check,
                                // unless responseflag is "1", which only shows a toast. Status "1"
                                // opens the detail screen straight away with the row's own fields.
                                // Any other status does nothing after the count.
                                if ("0".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    if (smallselectTaskArrayList.get(position).getResponseflag() != null
                                            && smallselectTaskArrayList.get(position).getResponseflag().equals("1")) {
                                        Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                    } else {
                                        System.out.println("dialog show Line325");
                                        getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(), position);
                                    }
                                } else if ("1".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    Intent intent = new Intent(context, com.selvalia.taskmobile.module.task.TaskDescripeActivity.class);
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
                    // Initial or cached load: same parsing and routing as LOAD_NEW_INFO, but it
                    // dismisses the progress dialog instead of finishing a pull refresh.
                    case FIRST_LOAD_DATA:
                        System.out.println("FIRST_LOAD_DATA success");
                        Gson gson2 = new Gson();
                        dialog.dismiss();
                        select_ret_data = gson2.fromJson((String) msg.obj, SelectTaskRetData.class);
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);
                        mAdapter = new SelectTaskAdapter(context, smallselectTaskArrayList);
                        lv_zhaijiali.setAdapter(mAdapter);
                        // Same click routing as in the LOAD_NEW_INFO case: shift the position,
                        // count the view, then branch on address status.
                        lv_zhaijiali.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long ID) {
                                if (position > 0) {
                                    position = position - 1;
                                }
                                System.out.println("position = " + position);
                                addPcount(smallselectTaskArrayList.get(position).getTaskId());
                                if ("0".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    if (smallselectTaskArrayList.get(position).getResponseflag() != null
                                            && smallselectTaskArrayList.get(position).getResponseflag().equals("1")) {
                                        Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                    } else {
                                        System.out.println("dialog show Line325");
                                        getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(), position);
                                    }
                                } else if ("1".equals(smallselectTaskArrayList.get(position).getAddressStatus())) {
                                    Intent intent = new Intent(context, com.selvalia.taskmobile.module.task.TaskDescripeActivity.class);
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
                }

                super.handleMessage(msg);
            }

        };
        // Runs only after handler has been assigned, because a cached list is posted to handler
        // from inside this call.
        initTaskListData(FIRST_LOAD_DATA, false);

        return view;
    }

    /**
     * Views of one inflated row, stored as the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        View convertView;
        ImageView mainListStatus;
        TextView mainListTitle;
        TextView mainListReward;
        TextView mainListNum;
        ImageView mainListDistance;
        LinearLayout levelContainer2;
        TextView joinin_tv;

    }

    /**
     * Renders the list it was given by reference. Every row reads directly from data by position,
     * and getItem returns null, so the click listeners read smallselectTaskArrayList instead.
     */
    class SelectTaskAdapter extends BaseAdapter {
        Context myContext = null;
        ArrayList<SelectTask> data = null;

        SelectTaskAdapter(Context context, ArrayList<SelectTask> ret_data) {
            myContext = context;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //首先判断一下有木有缓存convertView
            ViewHolder viewHolder;
            // A new row inflates activity_test1 and caches its views in a ViewHolder. A recycled
            // row reuses the holder and resets the title colour to #838383.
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
                viewHolder.mainListTitle.setTextColor(Color.parseColor("#838383"));
            }
            //判断icontype给图标赋值。
            String iconType = data.get(position).getIconType();
            // Icon types "1" to "4" each show their own drawable, while null or "0" hide the icon
            // but keep its space (INVISIBLE, not GONE).
            if (iconType != null && !iconType.equals("0")) {
                if (iconType.equals("1")) {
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
            } else {
                viewHolder.mainListStatus.setVisibility(View.INVISIBLE);
            }

            // A responseflag of "1" shows the joined marker. That is the same condition under
            // which a tap only shows a toast.
            if (data.get(position).getResponseflag() != null && data.get(position).getResponseflag().equals("1")) {
                viewHolder.joinin_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.joinin_tv.setVisibility(View.GONE);
            }

            viewHolder.mainListTitle.setTextSize(16);
            viewHolder.mainListTitle.setText(data.get(position).getTaskName());
            //如果reward为0，显示♤。否则展示金额。
            if (data != null && (data.get(position).getReward() == null || "0".equals(modifyNum(data.get(position).getReward())))) {
                viewHolder.mainListReward.setText("♤");
            } else {
                // modifyNum drops a zero fraction: reward "12.0" shows as ￥12 and "12.5" as ￥12.5.
                // A reward of "0.00" becomes "0" and takes the ♤ branch above.
                viewHolder.mainListReward.setText("￥" + modifyNum(data.get(position).getReward()));
            }
            viewHolder.mainListNum.setTextSize(12);
            // The follower line shows getPcount as is, for example "关注：5人" when the count is 5.
            viewHolder.mainListNum.setText("关注：" + data.get(position).getPcount() + "人");

            // The level icons are rebuilt only when bcredit is non-empty. Integer.valueOf then
            // needs a whole number, or it throws NumberFormatException during rendering.
            if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {

                viewHolder.levelContainer2.removeAllViews();
                if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {
                    settleLevel_NEW(Integer.valueOf(data.get(position).getBcredit()), viewHolder.levelContainer2);
                } else {
                    settleLevel_NEW(Integer.valueOf("0"), viewHolder.levelContainer2);
                }

            }
            //靠近任务时出现图标。 0在外面，1在任务里。
            if (data.get(position).getAddressStatus() != null && data.get(position).getAddressStatus().equals("1")) {
                viewHolder.mainListDistance.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mainListDistance.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Clears the container, then adds one to three 2px-padded ImageViews for the level from
     * getLevel_NEW. The enum family picks the drawable: RedHeart ic_star01, ZS ic_star02, HG
     * ic_star03, JHG ic_star04. For example, twoZS adds two ic_star02 icons.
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
        }
    }

    /**
     * Float.parseFloat needs a numeric string and throws on null or text. A value whose float
     * equals its int part is returned as that int, and any other value comes back as the original
     * string.
     */
    private String modifyNum(String num) {
        float numF = Float.parseFloat(num);
        int numI = (int) (numF);
        if (numI == numF)
            return String.valueOf(numI);
        return num;
    }

    /**
     * Maps a credit score to a level by inclusive ranges. Scores up to 1000, including zero and
     * negatives, give oneRedHeart. For example, 3000 falls in 2501–5000 and gives threeRedHeart
     * (three ic_star01), while 15000 falls in 10001–20000 and gives twoZS.
     */
    private LEVEL_NEW getLevel_NEW(int levelNO) {
        if (levelNO == 0 || levelNO < 0) {
            return LEVEL_NEW.oneRedHeart;
        } else if (0 < levelNO && levelNO <= 1000) {
            return LEVEL_NEW.oneRedHeart;
        } else if (1001 <= levelNO && levelNO <= 2500) {
            return LEVEL_NEW.twoRedHeart;
        } else if (2501 <= levelNO && levelNO <= 5000) {
            return LEVEL_NEW.threeRedHeart;
        } else if (5001 <= levelNO && levelNO <= 10000) {
            return LEVEL_NEW.oneZS;
        } else if (10001 <= levelNO && levelNO <= 20000) {
            return LEVEL_NEW.twoZS;
        } else if (20001 <= levelNO && levelNO <= 50000) {
            return LEVEL_NEW.threeZS;
        } else if (50001 <= levelNO && levelNO <= 100000) {
            return LEVEL_NEW.oneHG;
        } else if (100001 <= levelNO && levelNO <= 200000) {
            return LEVEL_NEW.twoHG;
        } else if (200001 <= levelNO && levelNO <= 500000) {
            return LEVEL_NEW.threeHG;
        } else if (500001 <= levelNO && levelNO <= 1000000) {
            return LEVEL_NEW.oneJHG;
        } else if (1000001 <= levelNO && levelNO <= 2000000) {
            return LEVEL_NEW.twoJHG;
        } else {
            // Anything above 2000000 lands here as threeJHG, the highest of the twelve levels.
            return LEVEL_NEW.threeJHG;
        }
    }

    /**
     * Sends a one-off GET to SysCons.PCOUNT with the task id. Both callbacks only log, so the
     * result never changes the list or its counts.
     */
    private void addPcount(final String taskid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        final RequestParams params = new RequestParams();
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

    /**
     * Opens the subtask detail screen for a tapped row with address status "0". A cached subtask
     * response for taskId can open it at once, and the server is asked afterwards. The screen
     * opens only while executeNum exceeds the count Tools.fileNO returns for the first task's
     * subTaskId. Otherwise the activity106 alert is shown.
     */
    private void getData(final String url, String uId, final String taskId, final int position) {
        boolean hasDoThis = false;
        boolean hasGetData = false;
        final String myuid;

        // An empty or null uId falls back to the uid stored under "login", or the literal string
        // "null" if none is stored.
        if (uId == null || "".equals(uId)) {
            SharedPreferences share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            myuid = share.getString("uid", "null");
        } else {
            myuid = uId;
        }

        // Cache rows are keyed by taskId alone. The last row returned is treated as the newest,
        // and the save path below keeps at most one row per task.
        List<TaskTempSaveSub> taskTempSaveSubList = db.findAllByWhere(TaskTempSaveSub.class, "taskId='" + escapeSql(taskId) + "'");
        String myData = "";
        if (taskTempSaveSubList != null && taskTempSaveSubList.size() > 0) {
            dialog.dismiss();
            hasGetData = true;
            Gson gson = new Gson();
            myData = taskTempSaveSubList.get(taskTempSaveSubList.size() - 1).getTaskData();

            System.out.println("no address getData from db=" + myData);

            select_ret_data2 = gson.fromJson(myData, SelectTaskRetData.class);
            // Cached path: a passing count opens the screen from cache plus row data right away. A
            // failing count sets hasDoThis, which shows the alert and skips the network request
            // entirely.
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
                hasDoThis = true;
                new AlertDialog.Builder(context).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity106))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
            }
        }
        // Runs when there was no cache or the cached count passed. With a cached pass, the screen
        // is already open, and this request only refreshes the cache.
        if (!hasDoThis) {

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(SysCons.TIME_OUT);
            RequestParams params = new RequestParams();
            params.put("uId", myuid);
            params.put("taskId", taskId);
            // The range sent here comes from userInfo.getGPS(), not from myRange as in the list
            // request.
            String range = userInfo.getGPS();
            params.put("range", range);
            System.out.println(url + "?uId=" + myuid + "&taskId=" + taskId + "&range=" + range);
            // Finals copy the cache state into the callback, so it can compare against the cached
            // JSON and know whether the screen was already opened.
            final String finalMyData = myData;
            final String finalmyuid = myuid;
            final boolean finalHasGetData = hasGetData;
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    // A response identical to the cached JSON changes nothing, and a non-matching
                    // one is parsed and checked again.
                    if (!finalMyData.equals(response)) {
                        Gson gson = new Gson();
                        select_ret_data2 = gson.fromJson(response, SelectTaskRetData.class);
                        // Return code "100" means success. Any other code shows the server's
                        // errMsg as a toast and leaves the cache untouched.
                        if (select_ret_data2.getRetStatus().getRetCode().equals("100")) {
                            System.out.println("no address getData not from db=" + response);
                            if (Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum()) > Tools.fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId())) {
                                Intent intent = new Intent(context, TaskDescripeActivity.class);
                                intent.putExtra("taskId", taskId);
                                intent.putExtra("subTaskId", taskId);
                                intent.putExtra("danli", "danli");
                                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());
                                // If the list shrank while the request was out, the last row's
                                // fields are used. For example, position 7 with 5 rows reads index
                                // 4.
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
                                // Replaces the task's cache row before saving, which keeps one row
                                // per taskId for the lookup at the top of this method.
                                deleteSubTaskTempDataByTaskId(taskId);
                                TaskTempSaveSub taskTempSaveSub = new TaskTempSaveSub();
                                taskTempSaveSub.setUid(finalmyuid);
                                taskTempSaveSub.setTaskId(taskId);
                                taskTempSaveSub.setTaskData(response);
                                db.save(taskTempSaveSub);
                                // Starts the screen only when no cached response was used, since
                                // the cached path already started it, and two screens would open
                                // otherwise.
                                if (!finalHasGetData) {
                                    startActivityForResult(intent, 1);
                                }
                            } else {
                                // A failing fresh count shows the same alert as the cached path.
                                // Its confirm button only closes the dialog.
                                new AlertDialog.Builder(context).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity106))
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).show();
                            }

                        } else {
                            Tools.getToast(context, select_ret_data2.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            System.out.println("服务端提示" + select_ret_data2.getRetStatus().getErrMsg());
                        }
                    }
                    super.onSuccess(response);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // A failed request tells apart stale-cache and no-data cases. With a cache the
                    // user is told cached data is shown, and otherwise a timeout message appears.
                    dialog.dismiss();
                    System.out.println("ZhaiJiaLiFragmentLine625");
                    if (finalHasGetData) {
                        Tools.getToast(context, "网络不给力啊,您现在看到的是缓存数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        Tools.getToast(context, "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(error, content);
                }
            });
        } else {
            // Reached only when the cached count failed, so no request was made and the dialog
            // just needs closing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Loads the task list. flag picks the handler case, and isTopRefresh skips the cache. On a
     * normal load with a cached list only the cache is shown, and a new server response is only
     * written to the cache, so it is shown on the next load. Without a cache, or on a top refresh,
     * the server response is posted to the handler.
     */
    public void initTaskListData(final int flag, final boolean isTopRefresh) {
        boolean hasGetData = false;
        String myData = "";
        String myUid = "";
        // The uid comes from the UserInfo singleton when it has a non-empty one, and otherwise
        // from the "login" preferences, defaulting to the string "null". The same uid keys both
        // the cache read and the cache write.
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getuId() != null && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            myUid = UserInfo.getUniqueInstance().getuId();
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            myUid = share.getString("uid", "null");
        }

        List<TaskTempSave> taskTempSaveList = db.findAllByWhere(TaskTempSave.class, "uid='" + escapeSql(myUid) + "'");

        //从数据库取完重新从网络拉一次
        if (!isTopRefresh && taskTempSaveList != null && taskTempSaveList.size() > 0) {
            // The newest cached row is posted with the caller's flag. The Handler handles it after
            // this method returns, while the network request below is already under way.
            myData = taskTempSaveList.get(taskTempSaveList.size() - 1).getTaskData();
            Message msg = new Message();
            msg.obj = myData;
            msg.what = flag;
            handler.sendMessage(msg);
            hasGetData = true;
        } else if (!isTopRefresh) {
            System.out.println("dialog show Line735");
        }
        // The request always runs, cached or not. Its uId parameter uses the same
        // singleton-then-preferences rule as above.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getuId() != null && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            params.put("uId", UserInfo.getUniqueInstance().getuId());
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            String myuid = share.getString("uid", "null");
            params.put("uId", myuid);
        }
        String myRealAddressDesc = "";
        // The province parameter is the singleton's location description, or else the address
        // stored under MY_GPS_ADDRESS.
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getMyLocationDesc() != null && !"".equals(UserInfo.getUniqueInstance().getMyLocationDesc())) {
            myRealAddressDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
            params.put("province", UserInfo.getUniqueInstance().getMyLocationDesc());
        } else {
            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
            myRealAddressDesc = sharedPreferences1.getString("Address", "");
            params.put("province", myRealAddressDesc);
        }

        if (myRange != null && !"".equals(myRange)) {
            isHasGetGPS = true;
            params.put("range", myRange);
        }

        client.setTimeout(SysCons.TIME_OUT);

        System.out.println("top refresh " + SysCons.GOLD_SORT_TASK + "?uId=" + UserInfo.getUniqueInstance().getuId() +
                "&range=" + myRange + "&province=" + myRealAddressDesc);
        final String finalMyRealAddressDesc = myRealAddressDesc;
        final boolean finalHasGetData = hasGetData;
        final String finalMyData = myData;
        final String finalMyUid = myUid;
        client.get(SysCons.GOLD_SORT_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String str) {
                // Any success closes the dialog first, whether or not the response is then used.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A null response or one equal to the cached JSON is dropped. A pull refresh still
                // has to close its header here.
                if (str == null || str.equals(finalMyData)) {
                    if (flag == LOAD_NEW_INFO) {
                        lv_zhaijiali.onRefreshComplete();
                    }
                    return;
                }

                Gson gson = new Gson();
                SelectTaskRetData select_ret_data = new SelectTaskRetData();
                select_ret_data = gson.fromJson(str, SelectTaskRetData.class);
                System.out.println("ZhaiJiaLi=" + SysCons.GOLD_SORT_TASK + "?uId=" + UserInfo.getUniqueInstance().getuId() +
                        "&range=" + myRange + "&province=" + finalMyRealAddressDesc);
                // Parse failures and non-"100" codes show the server's errMsg when a status
                // exists, or get_data_failed otherwise. The cache is kept as it was.
                if (select_ret_data == null || select_ret_data.getRetStatus() == null || !"100".equals(select_ret_data.getRetStatus().getRetCode())) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (select_ret_data != null && select_ret_data.getRetStatus() != null) {
                        Toast.makeText(context, select_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, getString(R.string.get_data_failed), Toast.LENGTH_LONG).show();
                    }
                    if (flag == LOAD_NEW_INFO) {
                        lv_zhaijiali.onRefreshComplete();
                    }
                } else {
                    System.out.println("not from db");
                    // On a normal load that already showed cached data, the fresh list is only
                    // stored, so the screen changes on the next load. A top refresh, or a load
                    // with no cache, posts it now.
                    if (isTopRefresh || !finalHasGetData) {
                        Message msg = new Message();
                        msg.obj = str;
                        msg.what = flag;
                        handler.sendMessage(msg);
                    }
                    // Keeps one cache row per uid: the old rows are deleted before saving, under
                    // the same uid the cache is read with.
                    deleteTaskTempDataByUid(finalMyUid);
                    TaskTempSave taskTempSave = new TaskTempSave();
                    taskTempSave.setUid(finalMyUid);
                    taskTempSave.setTaskData(str);
                    db.save(taskTempSave);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (flag == LOAD_NEW_INFO) {
                    lv_zhaijiali.onRefreshComplete();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                System.out.println("ZhaiJiaLiFragmentLine752");
                if (finalHasGetData) {
                    Tools.getToast(context, "网络不给力啊,您现在看到的是缓存数据！", Toast.LENGTH_SHORT).show();
                } else {
                    Tools.getToast(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes every cached list row for the uid. It is called right before the new row is saved.
     */
    private void deleteTaskTempDataByUid(String uid) {
        db.deleteByWhere(TaskTempSave.class, "uid='" + escapeSql(uid) + "'");
    }

    /**
     * Pull-to-refresh entry: LOAD_NEW_INFO with the cache skipped, so the list always comes from
     * the server.
     */
    public void topRefresh() {
        initTaskListData(LOAD_NEW_INFO, true);
    }
    /**
     * Keeps tasks whose classification is "", "0" or "1", in their original order. Null
     * classifications and other values are dropped. For example, classifications "0","2",null,"1"
     * keep the first and fourth task. A null or empty input gives an empty list, never null.
     */
    public ArrayList<SelectTask> getFenLeiData(ArrayList<SelectTask> fullData) {
        ArrayList<SelectTask> selectTaskArrayList1 = new ArrayList<SelectTask>();
        if (fullData != null && fullData.size() > 0) {
            for (int i = 0; i < fullData.size(); i++) {
                SelectTask selectTask = fullData.get(i);
                if ("".equals(selectTask.getClassification()) || "0".equals(selectTask.getClassification())
                        || "1".equals(selectTask.getClassification())) {
                    selectTaskArrayList1.add(selectTask);
                }
            }
        }
        return selectTaskArrayList1;
    }

    /**
     * Removes every cached subtask response for the task, so the following save leaves a single
     * row.
     */
    private void deleteSubTaskTempDataByTaskId(String taskId) {
        db.deleteByWhere(TaskTempSaveSub.class, "taskId='" + escapeSql(taskId) + "'");
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil. A null value stays null, and string concatenation
        // then writes the text null inside the quotes of the where clause.
        return value == null ? null : value.replace("'", "''");
    }

}
