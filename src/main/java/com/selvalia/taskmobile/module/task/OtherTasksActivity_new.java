/*
 * Shows the user's tasks in four tabs, chosen by iv_status: locally stored uncommitted answers
 * (0), audited tasks (1), tasks waiting for audit (2) and locally saved unfinished answers (3).
 * Tabs 0 and 3 are filled by deserializing answer files from external storage in readAnswers and
 * readSaveAnswers. Tabs 1 and 2 both come from one server query, whose JSON reply the handler
 * splits by task status. Every tab shares one selection map, mult_topics, keyed by row position;
 * the row checkboxes write it and delete/submit read it. Submitting is a chain: MyUploadMedia
 * uploads the head of multUncommitedListViewDatas, its success calls submitNow, and a "100" reply
 * deletes the local file and starts the next upload.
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
import android.view.WindowManager;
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
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.common.view.MyHorizontalScrollView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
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

public class OtherTasksActivity_new extends FinalActivity implements AdapterView.OnItemLongClickListener

{
	private static final int EDITED = 0;
	private static final int EDITING = 1;
	/**
	 * 0 while the edit bar is hidden and 1 while it is shown; edit() flips it, and the handler
	 * reads it to close edit mode before switching tabs.
	 */
	private int status = 0;
	/**
	 * Current tab (0 uncommitted, 1 audited, 2 waiting for audit, 3 unfinished); it decides which
	 * list the click handler, message handler, selectAll, delete, submit and edit_animation use.
	 */
	private int iv_status = 0;
	private LinearLayout ll_other_editBar;
	private ImageView iv_other_edit;
	private ProgressDialog dialog;
	private MyHorizontalScrollView mhsv;
	private LinearLayout ll_other_option;
	private TextView tv_title;
	private Context mContext;
	private int width, height;
	private Button btn_submitAll;
	private ArrayList<Integer> unUploadNums;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private MyHandler handler;
	private int weiwancheng_press;

	private ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;
	/**
	 * Row position to checked flag for whichever list is on screen. readAnswers/readSaveAnswers
	 * set every position to false, and submitNow rebuilds it after removing a row.
	 */
	private HashMap<Integer, Boolean> mult_topics;
	private ArrayList<MyTask> mytask_ret_dataauditedListView;
	private HashMap<Integer, Boolean> mult_auditeds;
	private ArrayList<MyTask> mytask_ret_dataauditingListView;
	private HashMap<Integer, Boolean> mult_auditings;
	private ArrayList<AllSaveQuestionAnswer> saveListViewData;
	private HashMap<Integer, Boolean> mult_saves;
	/**
	 * True only until the first handler message schedules a scroll of mhsv back to its left edge.
	 */
	private Boolean refresh = true;
	/**
	 * Set when a local list has been shown empty, so the next non-empty display of a local list
	 * also scrolls mhsv back to 0 and clears it.
	 */
	private Boolean refreshNO = false;
	/**
	 * While true, message 0 also triggers readSaveAnswers, so a fresh start or a return from
	 * another screen reloads both local lists from one readAnswers call.
	 */
	private Boolean first = true;
	/**
	 * Holds the count passed to MyUploadMedia.failure and is handed to the next upload(...) call.
	 */
	private int unUploadNum = 0;
	/**
	 * Measured natural width of ll_other_option; edit_animation smooth-scrolls mhsv by exactly
	 * this many pixels.
	 */
	private int width_left;
	private Boolean submitSuccess = true;

	// 已经审核的View
	private ImageView iv_edited;
	// 等待审核的View
	private ImageView iv_editing;
	// 未提交的View
	private ImageView iv_unCommit;
	// 未完成的View
	private ImageView iv_unComplete;
	// 内容显示的ListView
	private ListView lv_content;
	/**
	 * Queue of checked uncommitted answers for one submit; index 0 is the entry being uploaded and
	 * posted, and submitNow removes it once the server accepts it.
	 */
	private ArrayList<AllSaveQuestionAnswer> multUncommitedListViewDatas;
	private View line;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othertasks);
		mContext = this;
		// 初始化条目 伸展
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_other_editBar = (LinearLayout) findViewById(R.id.ll_other_editBar);
		iv_other_edit = (ImageView) findViewById(R.id.iv_other_edit);
		ll_other_option = (LinearLayout) findViewById(R.id.ll_other_option);
		mhsv = (MyHorizontalScrollView) findViewById(R.id.mhsv);
		iv_unCommit = (ImageView) findViewById(R.id.iv_unCommit);
		iv_edited = (ImageView) findViewById(R.id.iv_edited);
		iv_editing = (ImageView) findViewById(R.id.iv_editing);
		iv_unComplete = (ImageView) findViewById(R.id.iv_unComplete);
		btn_submitAll = (Button) findViewById(R.id.btn_submitAll);
		line = (View) findViewById(R.id.line);
		// Screen width in pixels, used to size the list.
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// An UNSPECIFIED measure spec lets the edit bar report its natural height before any
		// layout pass has run.
		height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ll_other_editBar.measure(width, height);
		height = ll_other_editBar.getMeasuredHeight();
		// 获取ll_other_option的宽
		width_left = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ll_other_option.measure(width_left, h);
		width_left = ll_other_option.getMeasuredWidth();

		lv_content = (ListView) findViewById(R.id.lv_content);
		// The list is fixed to the screen width, so it fills one screen inside the horizontal
		// scroll view.
		lv_content.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog = Tools.getProgressDialog(mContext, getResources().getText(R.string.dataloading).toString());

		// These lists must exist before the handler and readAnswers run, because both read them
		// straight away.
		uncommitedListViewData = new ArrayList<AllSaveQuestionAnswer>();
		mult_topics = new HashMap<Integer, Boolean>();
		mytask_ret_dataauditedListView = new ArrayList<MyTask>();
		mult_auditeds = new HashMap<Integer, Boolean>();
		mytask_ret_dataauditingListView = new ArrayList<MyTask>();
		mult_auditings = new HashMap<Integer, Boolean>();
		saveListViewData = new ArrayList<AllSaveQuestionAnswer>();
		mult_saves = new HashMap<Integer, Boolean>();

		// What a tap does depends on the tab. Tab 0 ignores taps because its rows are handled by
		// checkbox and long press. Tabs 1 and 2 open TaskDescripeActivity with the tapped task's
		// fields. Tab 3 opens QuestionActivity for a result, so onActivityResult can reload the
		// lists afterwards.
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				switch (iv_status)
				{
				case 0:// 未提交界面
					break;
				case 1:
				{
					Intent intent = new Intent(OtherTasksActivity_new.this, TaskDescripeActivity.class);
					intent.putExtra("taskId", mytask_ret_dataauditedListView.get(position).getTaskId());
					intent.putExtra("subtaskId", mytask_ret_dataauditedListView.get(position).getSubTaskId());
					intent.putExtra("range", mytask_ret_dataauditedListView.get(position).getRange());
					intent.putExtra("addressStatus", mytask_ret_dataauditedListView.get(position).getAddressStatus());
					intent.putExtra("taskName", mytask_ret_dataauditedListView.get(position).getTaskName());
					intent.putExtra("reward", mytask_ret_dataauditedListView.get(position).getReward());
					intent.putExtra("address", mytask_ret_dataauditedListView.get(position).getTaskName());
					intent.putExtra("executeNum", mytask_ret_dataauditedListView.get(position).getExecuteNum());
					intent.putExtra("workRange", mytask_ret_dataauditedListView.get(position).getWorkRange());
					startActivity(intent);
				}
					break;
				case 2:
				{
					Intent intent = new Intent(OtherTasksActivity_new.this, TaskDescripeActivity.class);
					intent.putExtra("taskId", mytask_ret_dataauditingListView.get(position).getTaskId());
					intent.putExtra("subtaskId", mytask_ret_dataauditingListView.get(position).getSubTaskId());
					intent.putExtra("range", mytask_ret_dataauditingListView.get(position).getRange());
					intent.putExtra("addressStatus", mytask_ret_dataauditingListView.get(position).getAddressStatus());
					intent.putExtra("taskName", mytask_ret_dataauditingListView.get(position).getTaskName());
					intent.putExtra("reward", mytask_ret_dataauditingListView.get(position).getReward());
					intent.putExtra("address", mytask_ret_dataauditingListView.get(position).getTaskName());
					intent.putExtra("executeNum", mytask_ret_dataauditingListView.get(position).getExecuteNum());
					intent.putExtra("workRange", mytask_ret_dataauditingListView.get(position).getWorkRange());
					startActivity(intent);
				}
					break;
				case 3:
				// 未完成
				{
					Intent intent = new Intent(OtherTasksActivity_new.this, QuestionActivity.class);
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
					break;

				default:
					break;
				}

			}
		});

		// Message codes: -1 times out the load, 0 follows readAnswers, 1 carries the server task
		// list as msg.obj, and 3 follows readSaveAnswers. Every message also runs the one-time
		// scroll reset at the end.
		handler = new MyHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case -1:
					dialog.dismiss();
					Toast.makeText(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;
				// The adapter is replaced even when the list is empty, so rows deleted or
				// submitted a moment ago disappear; long press is turned on for uncommitted rows.
				case 0:
					if (uncommitedListViewData.size() == 0)
					{
						lv_content.setAdapter(new MyTaskAdapter(mContext, uncommitedListViewData));
						System.out.println("Line211");
						OtherTasksActivity_new.this.lv_content.setOnItemLongClickListener(OtherTasksActivity_new.this);
						refreshNO = true;

					} else
					{
						tv_title.setText(getString(R.string.othertask_uncommited));
						lv_content.setAdapter(new MyTaskAdapter(mContext, uncommitedListViewData));
						System.out.println("Line217");
						OtherTasksActivity_new.this.lv_content.setOnItemLongClickListener(OtherTasksActivity_new.this);
						// After an empty local list, a scroll back to 0 is posted 50 ms later and
						// then refreshNO is cleared.
						if (refreshNO)
						{
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									mhsv.scrollTo(0, 0);
									refreshNO = false;
								}
							}, 50);
						}
					}

					// Chains the unfinished-list load only once per start or return; later taps on
					// the uncommitted tab reload just that list.
					if (first)
					{
						first = false;
						readSaveAnswers();
					}
					break;
				// The reply must parse into MyTaskRetData. Only retCode "100" updates the lists:
				// status "0" goes to the waiting list (tab 2), "1" to the audited list (tab 1),
				// and any other status is dropped.
				case 1:
					dialog.dismiss();
					Gson gson2 = new Gson();
					MyTaskRetData mytask_ret_data = new MyTaskRetData();
					mytask_ret_data = gson2.fromJson(String.valueOf(msg.obj), MyTaskRetData.class);
					if (mytask_ret_data.getRetStatus().getRetCode().equals("100"))
					{
						mytask_ret_dataauditingListView.clear();
						mytask_ret_dataauditedListView.clear();
						for (int i = 0; i < mytask_ret_data.getRetData().getTask().size(); i++)
						{

							if (mytask_ret_data.getRetData().getTask().get(i).getStatus().equals("0"))
							{
								mytask_ret_dataauditingListView.add(mytask_ret_data.getRetData().getTask().get(i));
							} else if (mytask_ret_data.getRetData().getTask().get(i).getStatus().equals("1"))
							{
								mytask_ret_dataauditedListView.add(mytask_ret_data.getRetData().getTask().get(i));
							}

						}
						// A tab icon is hidden while its list is empty, so the user cannot open an
						// empty server tab.
						if (mytask_ret_dataauditedListView.size() > 0)
						{

							iv_edited.setVisibility(View.VISIBLE);

						} else
						{
							iv_edited.setVisibility(View.GONE);
						}

						if (mytask_ret_dataauditingListView.size() > 0)
						{
							iv_editing.setVisibility(View.VISIBLE);
						} else
						{
							iv_editing.setVisibility(View.GONE);
						}

						// The adapter is swapped only while a server tab is open; a reply that
						// arrives on tab 0 or 3 just updates the icons and the stored lists.
						if (iv_status == 1)
						{
							lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditedListView));
						} else if (iv_status == 2)
						{
							lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditingListView));
						}

					}
					break;

				// The unfinished icon is hidden as soon as its list is empty, whichever tab is
				// open.
				case 3:

					if (saveListViewData.size() == 0)
					{
						iv_unComplete.setVisibility(View.GONE);
					}
					if (iv_status == 3)
					{

						// If the unfinished tab is open but empty, edit mode is closed and, if the
						// uncommitted icon is still visible, a simulated tap on it moves the user
						// there.
						if (saveListViewData.size() == 0)
						{

							lv_content.setAdapter(new MyTaskAdapter(mContext, saveListViewData));
							System.out.println("Line276");
							iv_unComplete.setVisibility(View.GONE);

							if (status == 1)
							{
								iv_other_edit.performClick();
							}

							if (iv_unCommit.isShown())
							{
								iv_unCommit.performClick();
							}

							refreshNO = true;
						} else
						{
							lv_content.setAdapter(new MyTaskAdapter(mContext, saveListViewData));
							System.out.println("Line290");
							// Long press stays off on the unfinished tab, so rows there can only
							// be removed through the checkboxes and the delete action.
							OtherTasksActivity_new.this.lv_content.setOnItemLongClickListener(null);
							if (refreshNO)
							{
								handler.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										mhsv.scrollTo(0, 0);
										refreshNO = false;
									}
								}, 50);
							}
						}
					}

					// On the uncommitted tab with its icon not shown, edit mode is closed and a
					// simulated tap moves the user to the unfinished tab.
					if (iv_status == 0)
					{

						if (!iv_unCommit.isShown())
						{

							if (status == 1)
							{
								iv_other_edit.performClick();
							}

							iv_unComplete.performClick();
						}
					}

					// Both local lists empty switches the title to the empty-state text.
					if (uncommitedListViewData.size() == 0 && saveListViewData.size() == 0)
						tv_title.setText(getString(R.string.activity62));
					break;
				}
				// The scroll runs 50 ms later rather than at once, so it happens after the adapter
				// changes made while handling this message.
				if (refresh)
				{
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mhsv.scrollTo(0, 0);
							refresh = false;
						}
					}, 50);
				}
			}
		};
		// Startup order: readAnswers sends message 0, which (first being true) calls
		// readSaveAnswers and then message 3; the server request below answers separately as
		// message 1.
		readAnswers();

		// The reply comes back as message 1. With iv_status still 0 it only fills the server lists
		// and sets the tab icons.
		RequestParams requestParams = new RequestParams("uId", UserInfo.getUniqueInstance().getuId());
		NetUtil.getData(SysCons.SELECT_USER_TASE, 1, requestParams, handler);

		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * 未提交的点击事件
	 * 
	 * @param view
	 */
	public void unCommit(View view)
	{

		// The list and selection map are cleared first because readAnswers appends to the list and
		// only sets keys for the rows it finds.
		iv_status = 0;
		tv_title.setText(getString(R.string.othertask_uncommited));
		iv_unCommit.setImageResource(R.drawable.weitijiao_press);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);
		// 初始化未提交状态
		uncommitedListViewData.clear();
		mult_topics = new HashMap<Integer, Boolean>();
		readAnswers();
	}

	/**
	 * 已审核点击事件
	 * 
	 * @param view
	 */
	public void edited(View view)
	{

		iv_status = 1;
		tv_title.setText(getString(R.string.othertask_audited));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe_press);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);

		// The server tabs always refetch; the loading dialog is dismissed by handler message 1 or
		// -1.
		dialog.show();
		RequestParams requestParams = new RequestParams("uId", UserInfo.getUniqueInstance().getuId());
		NetUtil.getData(SysCons.SELECT_USER_TASE, 1, requestParams, handler);

	}

	/**
	 * 未审核的点击事件
	 * 
	 * @param view
	 */
	public void editing(View view)
	{

		// Same request as the audited tab; handler message 1 picks the waiting list because
		// iv_status is 2.
		iv_status = 2;
		tv_title.setText(getString(R.string.othertask_auditing));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe_press);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);

		dialog.show();
		RequestParams requestParams = new RequestParams("uId", UserInfo.getUniqueInstance().getuId());
		NetUtil.getData(SysCons.SELECT_USER_TASE, 1, requestParams, handler);
	}

	/**
	 * 未完成的点击事件
	 * 
	 * @param view
	 */
	public void unComplete(View view)
	{
		// Cleared first because readSaveAnswers appends; message 3 then shows the list or
		// redirects if it is empty.
		iv_status = 3;
		tv_title.setText(getString(R.string.activity63));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng_press);
		// 初始化未完成状态
		saveListViewData.clear();
		mult_topics = new HashMap<Integer, Boolean>();
		readSaveAnswers();
	}

	/**
	 * 全选点击事件
	 * 
	 * @param view
	 */
	public void selectAll(View view)
	{
		// Marks every key already in the map as checked, e.g. three rows give keys 0, 1 and 2 all
		// true. A new adapter is then set so the checkboxes redraw from the map.
		for (int i = 0; i < mult_topics.size(); i++)
		{
			mult_topics.put(i, true);
		}

		switch (iv_status)
		{
		case 0:// 未提交界面
			lv_content.setAdapter(new MyTaskAdapter(mContext, uncommitedListViewData));
			System.out.println("Line412");
			break;
		case 1:
			lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditedListView));
			break;
		case 2:
			lv_content.setAdapter(new MyTaskAdapter1(mContext, mytask_ret_dataauditingListView));
			break;

		case 3:// 未完成
			lv_content.setAdapter(new MyTaskAdapter(mContext, saveListViewData));
			System.out.println("Line422");
			break;
		default:
			break;
		}
	}

	/**
	 * 删除点击事件
	 * 
	 * @param view
	 */
	public void delete(View view)
	{
		// Collects the checked rows as file paths relative to their storage folder. An uncommitted
		// answer lives at subTaskId/responseId.dat under LATER_ANSWERS (subTaskId 12 and
		// responseId 7 give "12/7.dat"); an unfinished one is subTaskId.dat under TEMP_SAVE.
		final ArrayList<String> delFiles = new ArrayList<String>();
		switch (iv_status)
		{
		case 0:// 未提交界面
			for (int i = 0; i < uncommitedListViewData.size(); i++)
			{
				if (mult_topics.get(i))
				{
					delFiles.add(uncommitedListViewData.get(i).getSubTaskId() + File.separator + uncommitedListViewData.get(i).getResponseId() + ".dat");
				}
			}
			if (delFiles.size() > 0)
			{
				new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.alertTitle)).setMessage(getResources().getString(R.string.msg_delanswerinfo)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Runs only after the user confirms. Each file is deleted, then the tab's
						// list is cleared and reread from disk, so the screen shows what is left
						// on storage.
						for (int i = 0; i < delFiles.size(); i++)
						{
							delAnswer(SysCons.LATER_ANSWERS, delFiles.get(i));
						}
						uncommitedListViewData.clear();
						mult_topics = new HashMap<Integer, Boolean>();
						readAnswers();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				}).show();

			} else
			{
				// Nothing was checked, so a toast is shown instead of the confirmation dialog.
				Toast.makeText(mContext, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
			}
			break;

		case 3:// 未完成
			for (int i = 0; i < saveListViewData.size(); i++)
			{
				if (mult_topics.get(i))
				{
					delFiles.add(saveListViewData.get(i).getSubTaskId() + ".dat");
				}
			}
			if (delFiles.size() > 0)
			{
				new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.alertTitle)).setMessage(getResources().getString(R.string.msg_delanswerinfo)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						for (int i = 0; i < delFiles.size(); i++)
						{
							delAnswer(SysCons.TEMP_SAVE, delFiles.get(i));
						}
						saveListViewData.clear();
						mult_topics = new HashMap<Integer, Boolean>();
						readSaveAnswers();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				}).show();

			} else
			{
				Toast.makeText(mContext, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 底部提交按钮点击事件
	 * 
	 * @param view
	 */
	public void submit(View view)
	{
		// Submitting exists only on the uncommitted tab; on other tabs the button does nothing.
		switch (iv_status)
		{
		case 0:// 未提交界面
		{
			new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.alertTitle)).setMessage(getResources().getString(R.string.msg_submitanswerinfo)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dia, int which)
				{
					// A new queue is built from the checked rows in list order. Only its head is
					// uploaded here; submitNow moves on to the next entry after each accepted
					// post.
					multUncommitedListViewDatas = new ArrayList<AllSaveQuestionAnswer>();
					for (int i = 0; i < uncommitedListViewData.size(); i++)
					{
						if (mult_topics.get(i))
						{
							multUncommitedListViewDatas.add(uncommitedListViewData.get(i));
						}
					}

					if (multUncommitedListViewDatas.size() > 0)
					{
						// The loading dialog stays up across the upload and the post; failure,
						// submitNow or a server error dismisses it.
						dialog.show();
						new MyUploadMedia(multUncommitedListViewDatas.get(0), OtherTasksActivity_new.this, getCurrentVersion(OtherTasksActivity_new.this)).upload(unUploadNum);
					} else
					{
						Tools.getToast(mContext, getString(R.string.activity65), Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			}).show();
		}
			break;
		default:
			break;
		}

	}

	/**
	 * 点击编辑按钮时候的响应事件
	 * 
	 * @param view
	 */
	public void edit(View view)
	{

		// Entering edit mode shows the tab's edit bar through edit_animation. Leaving scrolls
		// back, hides the bar and re-enables the list.
		if (status == 0)
		{
			edit_animation();
			status = 1;
			iv_other_edit.setImageResource(R.drawable.taskcancelx);
		} else if (status == 1)
		{
			editing_animation();
			status = 0;
			lv_content.setEnabled(true);
			iv_other_edit.setImageResource(R.drawable.editx);
		}

	}

	/**
	 * 点击返回按钮事件
	 */
	public void back1(View view)
	{
		// Both exits report RESULT_CANCELED and swap in a custom exit animation;
		// overridePendingTransition after finish applies to this closing transition.
		setResult(RESULT_CANCELED);
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}

	/**
	 * 无控件实现的back事件
	 */
	@Override
	public void onBackPressed()
	{
		setResult(RESULT_CANCELED);
		this.finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}

	/**
	 * 长按每条时的弹出框
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id)
	{
		// Long press is attached only on the uncommitted tab. Either choice checks the pressed row
		// and then runs the normal submit or delete path, so rows that were already checked are
		// included too.
		new AlertDialog.Builder(mContext).setTitle("请选择您要的操作").setPositiveButton("提交", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mult_topics.put(position, true);
				submit(view);
			}
		}).setNegativeButton("删除", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mult_topics.put(position, true);
				delete(view);
			}
		}).show();
		// Returning false leaves the event unconsumed; on this tab the item-click branch does
		// nothing anyway.
		return false;
	}

	/**
	 * ListView适配器
	 */
	class MyTaskAdapter extends BaseAdapter
	{
		Context myContext;

		/**
		 * Holds whichever list was passed in, not necessarily the activity's field of the same
		 * name.
		 */
		ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;

		MyTaskAdapter(Context context, ArrayList<AllSaveQuestionAnswer> my_ret_data)
		{
			myContext = context;
			uncommitedListViewData = my_ret_data;
		}

		@Override
		public int getCount()
		{
			return uncommitedListViewData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// Reuses recycled rows through the ViewHolder kept in the view's tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_task_uncommit, null);
				viewHolder.survery_name = (TextView) convertView.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name = (TextView) convertView.findViewById(R.id.sub_survery_name);
				viewHolder.task_time = (TextView) convertView.findViewById(R.id.task_time);
				viewHolder.cb_uncommit = (CheckBox) convertView.findViewById(R.id.cb_uncommit);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (uncommitedListViewData.get(position).getTitle() != null)
			{
				// A title containing "_" shows only the part before the first underscore, e.g.
				// "Survey_A" shows "Survey"; the subtitle always comes from getTitle_son when it
				// is set.
				if (uncommitedListViewData.get(position).getTitle().contains("_"))
				{
					viewHolder.survery_name.setText(uncommitedListViewData.get(position).getTitle().split("_")[0]);
					if (uncommitedListViewData.get(position).getTitle_son() != null)
					{
						viewHolder.sub_survery_name.setText(uncommitedListViewData.get(position).getTitle_son());
					}
				} else
				{
					viewHolder.survery_name.setText(uncommitedListViewData.get(position).getTitle());
					if (uncommitedListViewData.get(position).getTitle_son() != null)
					{
						viewHolder.sub_survery_name.setText(uncommitedListViewData.get(position).getTitle_son());
					}

				}
			}

			// The checkbox reflects the map, and the listener below writes the user's toggles back
			// under this row's position.
			if (mult_topics.get(position))
			{
				viewHolder.cb_uncommit.setChecked(true);
			} else
			{
				viewHolder.cb_uncommit.setChecked(false);
			}
			viewHolder.task_time.setText(uncommitedListViewData.get(position).getTime());

			viewHolder.cb_uncommit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					mult_topics.put(position, isChecked);
				}
			});

			return convertView;
		}
	}

	/**
	 * ListView适配器
	 */
	class MyTaskAdapter1 extends BaseAdapter
	{
		Context myContext;

		ArrayList<MyTask> mytask_ret_data1;

		MyTaskAdapter1(Context context, ArrayList<MyTask> my_ret_data)
		{
			myContext = context;
			mytask_ret_data1 = my_ret_data;
		}

		@Override
		public int getCount()
		{
			return mytask_ret_data1.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_task_uncommit, null);
				viewHolder.survery_name = (TextView) convertView.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name = (TextView) convertView.findViewById(R.id.sub_survery_name);
				viewHolder.task_time = (TextView) convertView.findViewById(R.id.task_time);
				viewHolder.cb_uncommit = (CheckBox) convertView.findViewById(R.id.cb_uncommit);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (mytask_ret_data1.get(position).getTaskName() != null)
			{
				// A task name with "_" is split into title and subtitle, e.g. "Store_North" gives
				// "Store" and "North". Without an underscore the subtitle is cleared so a recycled
				// row shows no stale text.
				if (mytask_ret_data1.get(position).getTaskName().contains("_"))
				{
					viewHolder.survery_name.setText(mytask_ret_data1.get(position).getTaskName().split("_")[0]);
					viewHolder.sub_survery_name.setText(mytask_ret_data1.get(position).getTaskName().split("_")[1]);
				} else
				{
					viewHolder.survery_name.setText(mytask_ret_data1.get(position).getTaskName());
					viewHolder.sub_survery_name.setText("");
				}
			}
			viewHolder.task_time.setText(mytask_ret_data1.get(position).getEndTime());

			// Boolean.TRUE.equals treats a position missing from the map as unchecked, since
			// readAnswers/readSaveAnswers only set keys for local rows.
			if (Boolean.TRUE.equals(mult_topics.get(position)))
			{
				viewHolder.cb_uncommit.setChecked(true);
			} else
			{
				viewHolder.cb_uncommit.setChecked(false);
			}
			viewHolder.cb_uncommit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						mult_topics.put(position, true);
					} else
					{
						mult_topics.put(position, false);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one row's views; the adapters fill only cb_uncommit, survery_name, sub_survery_name
	 * and task_time.
	 */
	class ViewHolder
	{
		CheckBox cb_uncommit;
		TextView survery_name;
		Button submitnow;
		TextView distance;
		TextView sub_survery_name;
		LinearLayout address_linearLayout;
		TextView task_time;
		TextView task_money;

	}

	/**
	 * 尝试去删除答案
	 * 
	 * @param subPath
	 * @param fileName
	 * @return
	 */
	private boolean delAnswer(String subPath, String fileName)
	{
		// Returns true only when external storage is mounted, the file exists and File.delete
		// succeeds; otherwise it returns false and changes nothing.
		boolean deleted = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + subPath + File.separator + fileName);
			if (answerFile.exists())
			{
				deleted = answerFile.delete();
			}
		}
		return deleted;
	}

	private void readAnswers()
	{

		// LATER_ANSWERS holds one subfolder per subtask, and each file inside is one serialized
		// answer; plain files at the top level are skipped.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + SysCons.LATER_ANSWERS);
			if (answerFile.exists())
			{
				for (File file : answerFile.listFiles())
				{
					if (!file.isFile())
					{
						String[] answerFileName = file.list();
						for (String name : answerFileName)
						{
							AllSaveQuestionAnswer asq = unSerialize(SysCons.LATER_ANSWERS + File.separator + file.getName(), name);
							// Files that fail to deserialize come back null and are left out.
							// Loaded answers have their unuploaded-media count reset to 0.
							if (asq != null)
							{
								asq.setUnUploadMediaNum(0);
								uncommitedListViewData.add(asq);
							}
						}
					}
				}
			}
		}

		// Every loaded row starts unchecked. Message 0 is sent even when storage is unmounted, so
		// the handler still redraws.
		for (int i = 0; i < uncommitedListViewData.size(); i++)
		{
			mult_topics.put(i, false);
		}

		handler.sendEmptyMessage(0);
	}

	private void readSaveAnswers()
	{
		// TEMP_SAVE is a flat folder; each file directly inside is deserialized as one unfinished
		// answer.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + SysCons.TEMP_SAVE);
			if (answerFile.exists())
			{
				for (File file : answerFile.listFiles())
				{
					AllSaveQuestionAnswer asq = unSerialize(SysCons.TEMP_SAVE, file.getName());
					if (asq != null)
					{
						saveListViewData.add(asq);
					}
				}
			}
		}

		for (int i = 0; i < saveListViewData.size(); i++)
		{
			mult_topics.put(i, false);
		}

		// Message 3 shows the list, or hides the tab and redirects when it is empty.
		handler.sendEmptyMessage(3);
	}

	/**
	 * 编辑状态动画
	 */
	private void edit_animation()
	{
		// Per tab: 0 shows the submit button and divider, 1 hides the submit button, 2 changes
		// nothing, 3 hides the button and divider. Tabs 0, 1 and 3 then show the bar and scroll
		// mhsv right by width_left.
		if (iv_status == 0)
		{
			btn_submitAll.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);
		} else if (iv_status == 1)
		{
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);
			btn_submitAll.setVisibility(View.GONE);
		} else if (iv_status == 2)
		{

		} else if (iv_status == 3)
		{
			btn_submitAll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any return from a started activity reloads both local lists. first=true makes message 0
		// chain into readSaveAnswers, and both lists are cleared because the readers append.
		first = true;
		uncommitedListViewData.clear();
		saveListViewData.clear();
		readAnswers();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 退出编辑状态动画
	 */
	private void editing_animation()
	{
		mhsv.smoothScrollTo(0, 0);
		ll_other_editBar.setVisibility(View.GONE);
	}

	/**
	 * 反序列化操作 (1)
	 * 
	 * @param path
	 * @param fileName
	 * @return
	 */
	private AllSaveQuestionAnswer unSerialize(String path, String fileName)
	{
		AllSaveQuestionAnswer asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path + "/" + fileName);
		if (file.exists())
		{
			try
			{
				FileInputStream fs = new FileInputStream(file);
				ObjectInputStream in = QuestionActivity.answerStream(fs);
				asq = (AllSaveQuestionAnswer) in.readObject();// 获取保存的对象
				in.close();
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (StreamCorruptedException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// Null when the file is missing or any caught exception occurred; both readers skip null
		// results.
		return asq;
	}

	/**
	 * Hooks the upload result into this screen: success posts the answer through submitNow, and
	 * failure stops the chain.
	 */
	class MyUploadMedia extends UploadMedia
	{
		public MyUploadMedia(ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers, Context context, int currentVersion)
		{
			super(allSaveQuestionAnswers, context, currentVersion);
		}

		public MyUploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer, Context context, int currentVersion)
		{
			super(allSaveQuestionAnswer, context, currentVersion);
		}

		public MyUploadMedia(ArrayList<AllSaveQuestionAnswer> datas)
		{
			super(datas);
		}

		/**
		 * Called once the head entry's media upload succeeds; submitNow then posts that same head
		 * entry.
		 */
		@Override
		public void success(String result)
		{
			System.out.println("走到提交成功的类了");
			OtherTasksActivity_new.this.submitNow();
		}

		/**
		 * Stops the submit chain: the queue keeps its entries, and the reported count is stored
		 * for the next upload call.
		 */
		@Override
		public void failure(int count)
		{

			dialog.dismiss();
			unUploadNum = count;
			submitSuccess = false;
			Toast.makeText(mContext, getString(R.string.activity92), Toast.LENGTH_LONG).show();
		}
	}

	/***
	 * 获取当前应用版本号
	 * 
	 * @param activity
	 * @return
	 */
	public int getCurrentVersion(Activity activity)
	{
		PackageInfo info;
		// Falls back to -1 if the package lookup throws NameNotFoundException.
		int versionCode = -1;
		try
		{
			info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 将对象转换成JSON
	 * 
	 * @return
	 */
	private String convertJSON(AllSaveQuestionAnswer allSaveQuestionAnswer)
	{
		Gson gson = new Gson();
		String strJson = gson.toJson(allSaveQuestionAnswer, allSaveQuestionAnswer.getClass());
		return "{retData:" + strJson + "}";
	}

	private void submitNow()
	{
		// Works on the queue head, whose media was just uploaded. The end time is worked out from
		// the saved start time and the current session start before the answer is serialized.
		allSaveQuestionAnswer = multUncommitedListViewDatas.get(0);
		allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json", convertJSON(allSaveQuestionAnswer));
		System.out.println("提交的json=" + convertJSON(allSaveQuestionAnswer));
		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String s)
			{
				System.out.println("服务器返回成功了");
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(s, RegisterJSON.class);

				// retCode "100" means the server accepted the answer; any other code shows the
				// server's errMsg and stops the chain.
				if (registerJSON.getRetStatus().getRetCode().equals("100"))
				{
					dialog.dismiss();
					Tools.getToast(mContext, getString(R.string.activity93), Toast.LENGTH_SHORT).show();
					ArrayList<AllSaveQuestionAnswer> innerSuccess = new ArrayList<AllSaveQuestionAnswer>();
					String responseId = allSaveQuestionAnswer.getResponseId();

					// Finds the first uncommitted row with the same responseId, deletes its file
					// under LATER_ANSWERS and takes the row out of the in-memory list.
					for (int j = 0; j < uncommitedListViewData.size(); j++)
					{// 在未提交里面找到的id，进行删除操作
						if (uncommitedListViewData.get(j).getResponseId().equals(responseId))
						{
							delAnswer(SysCons.LATER_ANSWERS, uncommitedListViewData.get(j).getSubTaskId() + File.separator + uncommitedListViewData.get(j).getResponseId() + ".dat");
							innerSuccess.add(uncommitedListViewData.get(j));
							break;
						}
					}

					uncommitedListViewData.removeAll(innerSuccess);
					// The selection map is rebuilt with every remaining row unchecked, because
					// positions shift once a row is removed.
					mult_topics = new HashMap<Integer, Boolean>();
					for (int k = 0; k < uncommitedListViewData.size(); k++)
					{
						mult_topics.put(k, false);
					}
					// The accepted entry leaves the queue; if more remain, the next upload starts
					// and its success re-enters submitNow.
					multUncommitedListViewDatas.remove(0);
					if (multUncommitedListViewDatas.size() > 0)
					{
						dialog.show();
						new MyUploadMedia(multUncommitedListViewDatas.get(0), OtherTasksActivity_new.this, getCurrentVersion(OtherTasksActivity_new.this)).upload(unUploadNum);
					}
					// Redraws the uncommitted tab from the in-memory list without rereading disk,
					// since first is false here.
					handler.sendEmptyMessage(0);

				} else
				{
					System.out.println("服务器说失败了");
					dialog.dismiss();
					submitSuccess = false;
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(s);
			}

			@Override
			public void onFailure(Throwable throwable, String s)
			{
				System.out.println("我们服务器没成功返回");
				dialog.dismiss();
				submitSuccess = false;
				Tools.getToast(mContext, getResources().getString(R.string.timeoutnew), Toast.LENGTH_SHORT).show();
				super.onFailure(throwable, s);
			}
		});
	}
}
