/*
 * Drives the account screen, which is a single-page pager holding the avatar, credit figures, an
 * energy bar, a star row and tiles that open other account activities. onCreate inflates that
 * page, wires the click handlers and starts an asynchronous account request. The request's
 * callback fills the shared UserInfo singleton and the credit widgets, and every HTTP callback
 * here closes the shared progressDialog. The profile-field cases in onClick show pickers or text
 * dialogs, write the choice into UserInfo and its label at once, and post it through
 * updateUserInfo. Back-key presses are counted in onKeyDown, where two quick presses hand over to
 * the application object's exit().
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.bitmap.CircleImageView;
import com.selvalia.taskmobile.common.view.MyGallery;
import com.selvalia.taskmobile.common.view.MyListView;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.common.view.SpringProgressView;
import com.selvalia.taskmobile.entity.FinishedTask;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.module.setting.RecommendFriendActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Acts as the click listener for the views that onCreate registers with setOnClickListener(this).
 * onClick tells them apart by view id, so a new clickable tile needs both a registration and a
 * matching case.
 */
public class Counter extends Activity implements OnClickListener {
	private static final String TAG = "Counter ";
	/**
	 * Pages handed to MyViewPagerAdapter. onCreate adds the one inflated info page, and every view
	 * lookup in onCreate is made on that page, not on the activity layout.
	 */
	private List<View> list;
	/**
	 * Non-cancelable dialog shared by the requests. The profile dialogs show it before calling
	 * updateUserInfo, and each HTTP callback dismisses it on both success and failure. A new
	 * request path must also dismiss it, or the screen stays blocked.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Process-wide UserInfo instance. The account callback, settleUserInfo and the profile dialogs
	 * all write into it, so other code reading the singleton sees these values.
	 */
	private UserInfo userInfo;
	private LinearLayout modifyinfo, moneyhan;
	private MyViewPager viewPager;
	private Context mContext;
	private LinearLayout recommend_friend_linearlayout;
	private LinearLayout finishProject;
	// Info 个人信息模块
	private TextView counterModifyInfoPhoneSub, counter_modifyinfo_sexsub,
			counter_modifyinfo_birthdaysub, counter_modifyinfo_goaboardsub,
			counter_modifyinfo_carsub, counter_modifyinfo_drivingsub,
			counter_modifyinfo_emailsub, counter_modifyinfo_yoursalarysub,

	counter_modifyinfo_yourfamilysalarysub, counter_modifyinfo_childsub,
			counter_modifyinfo_merrysub;
	private LinearLayout modifyInfo_psd;
	// balance 账户余额模块
	private TextView counter_credit, counter_modifyinfo_cardsub;
	private ProgressBar progressBar,progressBar1;
	private ImageView iv_change;
	private SpringProgressView progressView;
	private TextView progressNotify;
	private LinearLayout counter_modifyinfo_phone,
			counter_modifyinfo_sex, counter_modifyinfo_birthday,
			recommandinfo, counter_modifyinfo_yoursalary,
			counter_modifyinfo_yourfamilysalary, counter_modifyinfo_driving,
			counter_modifyinfo_merry, counter_modifyinfo_child,
			counter_modifyinfo_car, counter_modifyinfo_goaboard,
			counter_modifyinfo_card, counter_modifyinfo_email;

	/**
	 * Sizing for the loading row built in onCreate: the spinner wraps its content, while the label
	 * beside it fills the row.
	 */
	private LayoutParams smallLayoutParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 小
	private LayoutParams largeLayoutParams = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);// 大

	// worked 个人任务模块
	private MyListView worked_listView;
	private ImageView worked_more, accounter_worked_triangle,
			counter_work_imagestatus, counter_work_imagetime,
			counter_work_imageglod;
	private LinearLayout counter_moreinfo;
	private boolean loadmore = false;
	/**
	 * Expansion toggle for the worked section. The worked_more case in onClick shows the order in
	 * which taps hide and show the section.
	 */
	private boolean worked_more_flag = false;
	private boolean dataForView1 = false;
	private boolean dataForView3 = false;
	/**
	 * Last parsed completed-task response, replaced on each getFinishedTask success.
	 */
	private FinishedTask finishedTask;
	private LinearLayout loadingLayout;
	private RegisterJSON registerJSON;

	private TextView credit_tv;
	private ImageView credit_iv;
	private LinearLayout levelContainer1;
	private MyGallery gallery;

	private FinalBitmap mFinalBitmap;
	private CircleImageView counter_image;
	/**
	 * Choices for the sex dialog. The tapped index picks the exact string that is stored in
	 * UserInfo and sent to the server.
	 */
	private String[] sexs = new String[] { "男", "女" };
	/**
	 * Index last tapped in the single-choice dialog. It is never reset, so confirming without a
	 * new tap reuses the previous choice; before any tap it is 0, the first entry of isHave.
	 */
	private int single_flag = 0;
	String[] isHave = { "有", "没有" };
	private Random random = new Random(System.currentTimeMillis());
	/**
	 * Credit as text for Integer.parseInt. The account callback overwrites this initial value
	 * before any parse, either with the server value or with "0".
	 */
	String MyCredit = "98000";
	
	/**
	 * Back-press window in milliseconds, followed by the time of the last counted press. touchTime
	 * starts at 0, so the first press always falls outside the window.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	/**
	 * Login uid from the "login" preferences, or the text "null" when none is stored. It is
	 * spliced into the local database query in getCounterInfo.
	 */
	String myuid;
	
	/**
	 * Tiers produced by getLevel and drawn by settleLevel as hearts, yellow probes or a crown.
	 */
	private enum LEVEL {
		Default, OneHeart, TwoHeart, ThreedHeart, FourHeart, FiveHeart, OneYellowProbe, TwoYellowProbe, ThreedYellowProbe, FourYellowProbe, FiveYellowProbe, Crown
	}

	/**
	 * Star counts from one to five, chosen by getLevel_NEW and drawn by settleLevel_NEW.
	 */
	private enum LEVEL_NEW {
		oneRedHeart, twoRedHeart, threeRedHeart, fourRedHeart, fiveRedHeart
	}

	/**
	 * Local afinal database, opened in onCreate and queried in getCounterInfo.
	 */
	public FinalDb db;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counter);
		mContext = this;
		// Passes the current app version from Tools as the database version.
		db = FinalDb.create(this,"afinal.db",true,Tools.getCurrentVersion(this),null);
		// Dialogs are built on getParent(), the hosting activity, not on this one. The profile
		// dialogs in onClick do the same, so the screen is expected to run inside a parent
		// activity.
		progressDialog = getProgressDialog(getParent());
		userInfo = UserInfo.getUniqueInstance();
		myuid = getSharedPreferences("login", MODE_PRIVATE).getString("uid", "null");
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		viewPager.setFlipper(false);

		// The request starts before the widgets below are looked up. This works because async-http
		// delivers its callbacks through the main thread's message queue, so onSuccess cannot run
		// until onCreate has returned and every field it touches is assigned. Moving this call
		// must keep that ordering.
		getCounterInfo();

		list = new ArrayList<View>();
		View counter_viewpager_info = LayoutInflater.from(mContext).inflate(
				R.layout.counter_viewpager_info, null);
		list.add(counter_viewpager_info);
		
		// 邀请好友
		recommend_friend_linearlayout = (LinearLayout) counter_viewpager_info
				.findViewById(R.id.LinearLayout01);
		// Invite row: opens RecommendFriendActivity with no extras.
		recommend_friend_linearlayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Counter.this,
								RecommendFriendActivity.class);
						startActivity(intent);
					}
				});

		// 将View列表添加到VIEWPAGER
		viewPager.setAdapter(new MyViewPagerAdapter(list));
		// ViewPager clamps the requested index to the adapter's last page, so with the single page
		// in list this shows page 0.
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// INITIAL LoadingLayout
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(mContext);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, smallLayoutParams);
		TextView textView = new TextView(mContext);
		textView.setText(getString(R.string.activity10));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, largeLayoutParams);
		layout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(mContext);
		loadingLayout.addView(layout, smallLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		counter_image = (CircleImageView) counter_viewpager_info
				.findViewById(R.id.counter_image);
		counter_credit = (TextView) counter_viewpager_info
				.findViewById(R.id.counter_credit);
		progressBar1 = (ProgressBar) counter_viewpager_info.findViewById(R.id.progressBar);
		// ProgressBar clamps progress to its max, so any credit of 300 or more shows a full bar. A
		// credit of 150, for example, fills half of it.
		progressBar1.setMax(300);

		progressView = (SpringProgressView) counter_viewpager_info
				.findViewById(R.id.spring_progress_view);
		// 1000 matches the scale of setXYDFunction. That function's output stops at 980, so the
		// energy bar never quite fills.
		progressView.setMaxCount(1000);
		progressNotify = (TextView) counter_viewpager_info
				.findViewById(R.id.tempnotify);
		iv_change = (ImageView) counter_viewpager_info.findViewById(R.id.iv_change);
		
		credit_tv = (TextView) counter_viewpager_info
				.findViewById(R.id.credit_tv);
		credit_iv = (ImageView) counter_viewpager_info
				.findViewById(R.id.credit_iv);
		// credit_iv, moneyhan, modifyinfo and finishProject all route to this activity's onClick,
		// which matches them by id.
		credit_iv.setOnClickListener(this);

		levelContainer1 = (LinearLayout) counter_viewpager_info
				.findViewById(R.id.levelContainer1);

		// 设置头像
		initFinalBitmap(SysCons.FB_CACHE);

		// 收入概览
		moneyhan = (LinearLayout) counter_viewpager_info
				.findViewById(R.id.LinearLayout02);

		moneyhan.setOnClickListener(this);

		// 修改个人信息
		modifyinfo = (LinearLayout) counter_viewpager_info
				.findViewById(R.id.LinearLayout03);
		modifyinfo.setOnClickListener(this);

		// 已完成工单
		finishProject = (LinearLayout) counter_viewpager_info
				.findViewById(R.id.finish_project);
		finishProject.setOnClickListener(this);

        // Registers with the application object; a double back press in onKeyDown later calls that
        // object's exit().
        CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * Builds the image cache directory and configures mFinalBitmap, which the account callback
	 * uses for the avatar. With external storage mounted, the path is that storage's absolute root
	 * plus FB_path. Otherwise FB_path alone is used, as a path relative to the process working
	 * directory.
	 */
	private void initFinalBitmap(String FB_path) {

		String FinalBitmapPatch = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FinalBitmapPatch = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		FinalBitmapPatch = FinalBitmapPatch + FB_path;
		File f = new File(FinalBitmapPatch);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Both placeholders decode the same drawable that configLoadingImage and
		// configLoadfailImage use, and they are passed explicitly to the avatar display call.
		loadingBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tx);
		failBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tx);

		mFinalBitmap = net.tsz.afinal.FinalBitmap.create(this);

		mFinalBitmap.configDiskCachePath(FinalBitmapPatch); // 设置缓存路径
		// The memory cache takes 20 percent of memory and up to five threads load images. Bitmap
		// size limits of 320 wide by 800 high are configured.
		mFinalBitmap.configMemoryCachePercent(0.2f); // 占用20%内存
		mFinalBitmap.configBitmapLoadThreadSize(5); // 最大线程数
		mFinalBitmap.configLoadingImage(R.drawable.tx);
		mFinalBitmap.configLoadfailImage(R.drawable.tx);
		mFinalBitmap.configBitmapMaxHeight(800);
		mFinalBitmap.configBitmapMaxWidth(320);

	}

	/**
	 * Completed-order counts, filled by the account response and passed as extras to
	 * CompletedActivity. They stay null until that response succeeds.
	 */
	private String MyFailure, MyQualified, MyPending;

	Bitmap loadingBitmap;
	Bitmap failBitmap;

	/**
	 * Fetches the account summary for userInfo's uId. A "100" return code copies it into userInfo
	 * and the credit widgets, any other code toasts the server's message, and a network or timeout
	 * failure toasts the timeout string. Every one of these paths dismisses progressDialog.
	 */
	private void getCounterInfo() {
		db.findAllByWhere(UserInfoToDB.class, "uid='" + myuid + "' and mytype='COUNTER_INFO'");
		boolean isDBData = false;
		if (!isDBData) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		String uId = userInfo.getuId();

		// The uid sent is the singleton's, not myuid from preferences.
		RequestParams params = new RequestParams("uId", uId);
		System.out.println("SysCons.GOT_ACCOUNT_INFO = "
				+ SysCons.GOT_ACCOUNT_INFO + "?" + "uId=" + uId);
		// GET to GOT_ACCOUNT_INFO with uId as a query parameter; the println writes the same URL
		// to standard output.
		client.get(SysCons.GOT_ACCOUNT_INFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						// The parsed response is also kept in the registerJSON field. A body that
						// Gson cannot read as this shape throws inside the callback.
						registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(content.trim(),
								RegisterJSON.class);
						// "100" is the success code checked by every request in this activity.
						// getRetStatus and getRetCode must be non-null, or this line throws.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							MyFailure = registerJSON.getRetData()
									.getMyFailure();
							MyQualified = registerJSON.getRetData()
									.getMyQualified();
							MyPending = registerJSON.getRetData()
									.getMyPending();
							// The totals are stored as the server's text; only the credit is
							// parsed further down.
							userInfo.setMyCredit(registerJSON.getRetData()
									.getStrCredit());
							userInfo.setNickName(registerJSON.getRetData()
									.getNickName());
							userInfo.setRealName(registerJSON.getRetData()
									.getRealName());
							userInfo.setzFBname(registerJSON.getRetData()
									.getzFBName());
							userInfo.setMyTotleGold(registerJSON.getRetData()
									.getStrTotalGlod());
							userInfo.setMyFreezeGold(registerJSON.getRetData()
									.getStrFreezeGold());
							userInfo.setMyMoney(registerJSON.getRetData()
									.getStrExchangeCash());
							// A missing photo is stored as the text "null", so the check below
							// treats null and "null" alike and falls back to the default avatar
							// drawable.
							userInfo.setPhoto(
									registerJSON.getRetData().getPhoto() == null ? "null"
											: registerJSON.getRetData()
													.getPhoto());

							if (userInfo.getPhoto() == null
									|| "null".equals(userInfo.getPhoto()))
							{
								System.out.println("Counter i have no photo");
								counter_image
										.setImageResource(R.drawable.tx);
								
							}else {
								// FinalBitmap loads the URL off the main thread, using the cache
								// configured in initFinalBitmap. It shows loadingBitmap meanwhile
								// and failBitmap if the load fails.
								mFinalBitmap.display(counter_image, userInfo.getPhoto(),
										loadingBitmap, failBitmap);
							}
							getSharedPreferences("login", MODE_PRIVATE).getString(
									"recommendCode", "");
							// Shows the raw server text, which may be "null" or empty, even when
							// the numeric widgets below fall back to 0.
							counter_credit.setText(userInfo.getMyCredit());
							// Credit must be integer text for the parseInt calls below. A null,
							// "null" or empty value falls back to a progress of 0 and a working
							// credit of "0". Any other non-numeric text throws
							// NumberFormatException on the main thread.
							if (userInfo != null
									&& userInfo.getMyCredit() != null
									&& !"null".equals(userInfo.getMyCredit())
									&& !"".equals(userInfo.getMyCredit())) {
								progressBar1.setProgress(Integer.parseInt(userInfo.getMyCredit()));
								MyCredit = userInfo.getMyCredit();
							} else {
								progressBar1.setProgress(Integer.parseInt("0"));// 进度条
								MyCredit = "0";
							}
							
							// Uses the same raw credit text, after an opening parenthesis and
							// before the activity11 string.
							credit_tv.setText("("+userInfo.getMyCredit()+Counter.this.getString(R.string.activity11));

							// MyCredit, not the raw server value, drives the energy bar and the
							// stars. With no credit they are drawn for 0, matching the
							// progress bar.
							progressView.setCurrentCount(setXYDFunction(Integer
									.parseInt(MyCredit)));// 能量柱
							System.out.println("MyCredit="+MyCredit);
							
							// An update status of "1" shows the iv_change badge, and the balance
							// tile in onClick hides it again. getUpdateStatus must be non-null
							// here, or equals throws.
							if (registerJSON.getRetData().getUpdateStatus().equals("1")) {
								iv_change.setVisibility(View.VISIBLE);
							} else {
								iv_change.setVisibility(View.GONE);
							}
							// Redraws the star row for the same parsed credit; for example, 12000
							// gives four stars.
							settleLevel_NEW(Integer.parseInt(MyCredit),
									levelContainer1);// 五颗星
							
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							Tools.getToast(
									mContext,
									registerJSON.getRetStatus()
											.getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
						Tools.getToast(
								mContext,
								getResources().getString(
										R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(error, content);
					}
				});
	}
	}

	/**
	 * Maps a credit value to a LEVEL tier by testing the conditions from top to bottom and taking
	 * the first one that holds. For example, 20000 first matches the 16000-to-24999 test and gives
	 * ThreedYellowProbe, while 200000 matches none and gives Crown.
	 */
	private LEVEL getLevel(int levelNO) {
		LEVEL level = LEVEL.Default;
		if (levelNO == 0) {
			level = LEVEL.Default;
		} else if (levelNO > 0 && levelNO < 1000) {
			level = LEVEL.OneHeart;
		} else if (1001 <= levelNO && levelNO < 5000) {
			level = LEVEL.TwoHeart;
		} else if (5001 <= levelNO && levelNO < 10000) {
			level = LEVEL.ThreedHeart;
		} else if (10001 <= levelNO && levelNO < 3000) {
			level = LEVEL.FourHeart;
		} else if (3000 <= levelNO && levelNO < 6000) {
			level = LEVEL.FiveHeart;
		} else if (6000 <= levelNO && levelNO < 10000) {
			level = LEVEL.OneYellowProbe;
		} else if (10000 <= levelNO && levelNO < 16000) {
			level = LEVEL.TwoYellowProbe;
		} else if (16000 <= levelNO && levelNO < 25000) {
			level = LEVEL.ThreedYellowProbe;
		} else if (25000 <= levelNO && levelNO < 35000) {
			level = LEVEL.FourYellowProbe;
		} else if (35000 <= levelNO && levelNO < 100000) {
			level = LEVEL.FiveYellowProbe;
		} else {
			level = LEVEL.Crown;
		}
		return level;
	}

	/**
	 * Sorts a credit score into one to five stars. Scores from 0 to 999 get one star, 1000 to 4999
	 * get two, 5000 to 9999 get three, 10000 to 29999 get four, and 30000 or more get five. Every
	 * other value falls to the final else and gets one star.
	 */
	private LEVEL_NEW getLevel_NEW(int levelNO) {
		LEVEL_NEW level = LEVEL_NEW.oneRedHeart;
		if (levelNO == 0) {
			level = LEVEL_NEW.oneRedHeart;
		} else if (levelNO > 0 && levelNO < 1000) {
			level = LEVEL_NEW.oneRedHeart;
		} else if (1000 <= levelNO && levelNO < 5000) {
			level = LEVEL_NEW.twoRedHeart;
		} else if (5000 <= levelNO && levelNO < 10000) {
			level = LEVEL_NEW.threeRedHeart;
		} else if (10000 <= levelNO && levelNO < 30000) {
			level = LEVEL_NEW.fourRedHeart;
		} else if (30000 <= levelNO) {
			level = LEVEL_NEW.fiveRedHeart;
		} else {
			level = LEVEL_NEW.oneRedHeart;
		}

		return level;
	}

	/**
	 * Clears levelContainer, then adds one padded ImageView per unit of the tier from getLevel.
	 * That is one to five hearts, one to five yellow probes, a single crown, or nothing for
	 * Default. Clearing first keeps repeated calls from stacking icons.
	 */
	private void settleLevel(int levelNO, LinearLayout levelContainer) {
		LEVEL level = getLevel(levelNO);
		levelContainer.removeAllViews();
		switch (level) {
		case Default:

			break;
		case OneHeart:
			for (int i = 0; i < 1; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.heart1);
				levelContainer.addView(imageView);
			}
			break;
		case TwoHeart:
			for (int i = 0; i < 2; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.heart1);
				levelContainer.addView(imageView);
			}
			break;
		case ThreedHeart:
			for (int i = 0; i < 3; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.heart1);
				levelContainer.addView(imageView);
			}
			break;
		case FourHeart:
			for (int i = 0; i < 4; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.heart1);
				levelContainer.addView(imageView);
			}
			break;
		case FiveHeart:
			for (int i = 0; i < 5; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.heart1);
				levelContainer.addView(imageView);
			}
			break;
		case OneYellowProbe:
			for (int i = 0; i < 1; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.yellowprobe);
				levelContainer.addView(imageView);
			}
			break;
		case TwoYellowProbe:
			for (int i = 0; i < 2; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.yellowprobe);
				levelContainer.addView(imageView);
			}
			break;
		case ThreedYellowProbe:
			for (int i = 0; i < 3; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.yellowprobe);
				levelContainer.addView(imageView);
			}
			break;
		case FourYellowProbe:
			for (int i = 0; i < 4; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.yellowprobe);
				levelContainer.addView(imageView);
			}
			break;
		case FiveYellowProbe:
			for (int i = 0; i < 5; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.yellowprobe);
				levelContainer.addView(imageView);
			}
			break;
		case Crown:
			for (int i = 0; i < 1; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.crown);
				levelContainer.addView(imageView);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Follows the same pattern on the five-star scale: the container is emptied, then one to five
	 * ic_star01 images are added, so a later call replaces the row instead of appending to it.
	 * getLevel_NEW returns only these five values, so at least one star is always drawn.
	 */
	private void settleLevel_NEW(int levelNO, LinearLayout levelContainer) {
		LEVEL_NEW level = getLevel_NEW(levelNO);
		levelContainer.removeAllViews();
		switch (level) {
		case oneRedHeart:
			for (int i = 0; i < 1; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;
		case twoRedHeart:
			for (int i = 0; i < 2; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;
		case threeRedHeart:
			for (int i = 0; i < 3; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;
		case fourRedHeart:
			for (int i = 0; i < 4; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;
		case fiveRedHeart:
			for (int i = 0; i < 5; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setImageResource(R.drawable.ic_star01);
				levelContainer.addView(imageView);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches completed tasks for uid from url. On a "100" code it binds them to worked_listView
	 * through a new WorkedListViewAdapter. Other codes toast the server message, and failures
	 * toast the timeout string.
	 */
	private void getFinishedTask(String url, String uid) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("uId", uid);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				finishedTask = new FinishedTask();
				finishedTask = gson.fromJson(content, FinishedTask.class);
				// The dialog is dismissed before the status check, so both branches leave it
				// closed.
				progressDialog.dismiss();
				if (finishedTask.getRetStatus().getRetCode().equals("100")) {

					worked_listView.setAdapter(new WorkedListViewAdapter(mContext,
							finishedTask.getRetData().getTask()));

				} else {
					progressDialog.dismiss();
					Tools.getToast(mContext,
							finishedTask.getRetStatus().getErrMsg(),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Requests the full profile for userInfo's uId with loginType "1". A successful response goes
	 * to settleUserInfo before the dialog is dismissed.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("loginType", "1");
		client.get(SysCons.GOT_USERINFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(content, RegisterJSON.class);
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							settleUserInfo(registerJSON);
							progressDialog.dismiss();
						} else {
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(error, content);
					}

				});
	}

	/*
	 * 初始化个人信息
	 */
	private void settleUserInfo(RegisterJSON registerJSON) {
		// Copies ten profile fields from the response into userInfo, then shows them in the info
		// labels.
		userInfo.setPhone(registerJSON.getRetData().getPhone());
		userInfo.setSex(registerJSON.getRetData().getSex());
		userInfo.setBirthday(registerJSON.getRetData().getBirthday());
		userInfo.setEmail(registerJSON.getRetData().getEmail());
		userInfo.setPersonalIncome(registerJSON.getRetData().getPersonalIncome());
		userInfo.setFamilyIncome(registerJSON.getRetData().getFamilyIncome());
		userInfo.setSchooling(registerJSON.getRetData().getSchooling());
		userInfo.setMarrige(registerJSON.getRetData().getMarrige());
		userInfo.setChild(registerJSON.getRetData().getChild());
		userInfo.setCar(registerJSON.getRetData().getCar());
		counterModifyInfoPhoneSub.setText(userInfo.getPhone());
		counter_modifyinfo_sexsub.setText(userInfo.getSex());
		counter_modifyinfo_birthdaysub.setText(userInfo.getBirthday());
		// The no-income placeholder text leaves the label as it was instead of showing that text,
		// and the zero-to-zero range does the same for family income below. Both stored incomes
		// must be non-null, or equals throws.
		if (!userInfo.getPersonalIncome().equals("还没有收入")) {
			counter_modifyinfo_yoursalarysub.setText(userInfo
					.getPersonalIncome());
		}
		if (!userInfo.getFamilyIncome().equals("0元-0元")) {
			counter_modifyinfo_yourfamilysalarysub.setText(userInfo
					.getFamilyIncome());
		}
		counter_modifyinfo_drivingsub.setText(userInfo.getSchooling());
		counter_modifyinfo_merrysub.setText(userInfo.getMarrige());
		counter_modifyinfo_childsub.setText(userInfo.getChild());
		counter_modifyinfo_carsub.setText(userInfo.getCar());
		counter_modifyinfo_emailsub.setText(userInfo.getEmail());

	}

	/**
	 * Returns the text before the first space: "A B" gives "A", text with no space comes back
	 * whole, a leading space gives an empty string, and null throws. The worked list uses it to
	 * show only the first part of each finished time.
	 */
	private String modifyTime(String time) {
		String[] times = time.split(" ");
		return times[0];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String zFBId;
			String name;
			String realName;
			switch (requestCode) {
			case 1:
				zFBId = data.getExtras().getString("zFBId");
				name = data.getExtras().getString("name");
				realName = data.getExtras().getString("realName");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for Umeng session tracking, so the two
		// calls must stay in step.
		MobclickAgent.onResume(mContext);
	}

	/**
	 * setCancelable(false) keeps the back key from closing the dialog, so only the HTTP callbacks'
	 * dismiss calls remove it.
	 */
	private ProgressDialog getProgressDialog(Context mContext) {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getResources()
				.getString(R.string.dataloading));
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	/**
	 * Returns the toast without showing it; each caller chains show().
	 */
	private Toast showMessage(Context context, String msg) {

		Toast ts = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

		return ts;
	}

	/*
	 * @para paramurl value ,uId,context
	 */
	private void updateUserInfo(final String paramurl, final String value,
			String uId, final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("value", value);
		params.put("uId", uId);
		String url = SysCons.MODIFY_INFO + paramurl + ".json";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(content, RegisterJSON.class);
				// Dismissed before the code check, so both branches close it.
				progressDialog.dismiss();
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					if (language.equals("en")) {
						showMessage(context,"保存成功").show();
					} else if (language.equals("id")) {
						showMessage(context,"保存成功").show();
					} else if (language.equals("th")) {
						showMessage(context,"保存成功").show();
					} else {
						showMessage(context, "保存成功").show();
					}

				} else {
					showMessage(context, registerJSON.getRetStatus().getErrMsg()).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Read once when the activity object is constructed, so a locale change while this instance
	 * lives is not picked up.
	 */
	String language = Locale.getDefault().getLanguage();

	/**
	 * Dispatches clicks by view id. The tile cases start other activities. The profile-field cases
	 * open a dialog on getParent(), and a selection there shows progressDialog, updates userInfo
	 * and its label, and calls updateUserInfo. The worked-section cases only swap images and
	 * visibility.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyInfo_psd:
		Intent in1 = new Intent(mContext,ChangepsdActivity.class);
			startActivity(in1);
			break;
			case R.id.credit_iv:
				startActivity(new Intent(this, CreditDescActivity.class));
				break;
			case R.id.LinearLayout03:
			// 个人信息
				Intent k = new Intent(mContext, ModifyInfo_new.class);
				startActivity(k);
			break;
		case R.id.LinearLayout02:
			// 账户余额
			Intent i = new Intent(mContext, MyAcounterActivity.class);
			// Hides the update badge that the account response shows for update status "1".
			iv_change.setVisibility(View.GONE);
			startActivity(i);
			break;
		case R.id.finish_project:
			// 完成工单
			Intent h = new Intent(mContext, CompletedActivity.class);
			// These counts are still null if the account response has not yet succeeded, and are
			// then passed as null extras.
			h.putExtra("myFailure", MyFailure);
			h.putExtra("myQualified", MyQualified);
			h.putExtra("myPending", MyPending);
			startActivity(h);
			break;
		case R.id.counter_modifyinfo_phone:
			Intent intent = new Intent(mContext, ModifyPhoneOldActivity.class);
			startActivity(intent);
			break;
		// 性别
		case R.id.counter_modifyinfo_sex:
			new AlertDialog.Builder(getParent())
					.setItems(sexs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.show();
							userInfo.setSex(sexs[which]);
							updateUserInfo("sex", userInfo.getSex(),
									userInfo.getuId(), getParent());
							counter_modifyinfo_sexsub.setText(userInfo
									.getSex());
						}
					}).show();
			break;
		// 出生年月
		case R.id.counter_modifyinfo_birthday:
			Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(getParent(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							progressDialog.show();
							// DatePicker months are zero-based, so one is added. The parts are
							// joined with '-' without zero padding, so month index 2 is written as
							// 3 and day 5 stays 5.
							userInfo.setBirthday(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
							updateUserInfo("birthday", userInfo.getBirthday(),
									userInfo.getuId(), getParent());
							counter_modifyinfo_birthdaysub.setText(userInfo
									.getBirthday());
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		// 邮箱
		case R.id.counter_modifyinfo_email:
			final EditText dialog_edittext = (EditText) LayoutInflater.from(
					mContext).inflate(R.layout.dialog_edittext, null);
			AlertDialog.Builder dialog = new AlertDialog.Builder(getParent())
					.setView(dialog_edittext)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// An empty entry is accepted and saved as an empty email,
									// while any non-empty text must pass Tools.isEmail. On a
									// failed check only the toast appears and nothing is saved.
									if (!dialog_edittext.getText().toString()
											.equals("")
											&& !Tools.isEmail(dialog_edittext
													.getText().toString())) {
										if (language.equals("en")) {
											Toast.makeText(
													mContext,
													"email格式不正确，请输入正确的邮箱或者不填写",
													Toast.LENGTH_SHORT).show();
										} else if (language.equals("id")) {
											Toast.makeText(
													mContext,
													"email格式不正确，请输入正确的邮箱或者不填写",
													Toast.LENGTH_SHORT).show();
										} else if (language.equals("th")) {
											Toast.makeText(
													mContext,
													"email格式不正确，请输入正确的邮箱或者不填写",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													mContext,
													"email格式不正确，请输入正确的邮箱或者不填写",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										progressDialog.show();
										userInfo.setEmail(dialog_edittext
												.getText().toString());
										updateUserInfo("email",
												userInfo.getEmail(),
												userInfo.getuId(), getParent());
										counter_modifyinfo_emailsub
												.setText(userInfo.getEmail());
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
			dialog.show();
			break;
		// 个人收入
		case R.id.counter_modifyinfo_yoursalary:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.mysalarys,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									// The stored value comes from the same string array the dialog
									// listed, indexed by the tapped position.
									userInfo.setPersonalIncome(getResources()
											.getTextArray(R.array.mysalarys)[which]
											.toString());
									updateUserInfo(
											"personalIncome",
											userInfo.getPersonalIncome(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_yoursalarysub
											.setText(userInfo
													.getPersonalIncome());
								}
							}).show();
			break;
		// 家庭收入
		case R.id.counter_modifyinfo_yourfamilysalary:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.familysalarys,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setFamilyIncome(getResources()
											.getTextArray(R.array.familysalarys)[which]
											.toString());
									updateUserInfo("familyIncome",
											userInfo.getFamilyIncome(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_yourfamilysalarysub
											.setText(userInfo.getFamilyIncome());
								}
							}).show();
			break;
		// 学历
		case R.id.counter_modifyinfo_driving:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.schooling,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setSchooling(getResources()
											.getTextArray(R.array.schooling)[which]
											.toString());
									updateUserInfo("schooling",
											userInfo.getSchooling(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_drivingsub
											.setText(userInfo.getSchooling());
								}
							}).show();
			break;
		// 已购车险
		case R.id.counter_modifyinfo_goaboard:
			new AlertDialog.Builder(getParent())
					.setSingleChoiceItems(isHave, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only records the choice; the label changes when the positive
									// button is pressed.
									single_flag = which;
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Unlike the other profile fields, this choice is neither sent
									// to the server nor stored in userInfo; only the label
									// changes.
									counter_modifyinfo_goaboardsub
											.setText(isHave[single_flag]);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			break;
		// 婚姻
		case R.id.counter_modifyinfo_merry:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.mymerry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setMarrige(getResources()
											.getTextArray(R.array.mymerry)[which]
											.toString());
									updateUserInfo("marrige",
											userInfo.getMarrige(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_merrysub
											.setText(userInfo.getMarrige());
								}
							}).show();
			break;
		// 是否有孩子
		case R.id.counter_modifyinfo_child:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.ishaving,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setChild(getResources()
											.getTextArray(R.array.ishaving)[which]
											.toString());
									updateUserInfo("child",
											userInfo.getChild(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_childsub
											.setText(userInfo.getChild());
								}
							}).show();
			break;
		// 车
		case R.id.counter_modifyinfo_car:
			new AlertDialog.Builder(getParent())
					.setItems(R.array.ishaving,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setCar(getResources()
											.getTextArray(R.array.ishaving)[which]
											.toString());
									updateUserInfo("car", userInfo.getCar(),
											userInfo.getuId(), getParent());
									counter_modifyinfo_carsub.setText(userInfo
											.getCar());
								}
							}).show();
			break;
		// 已完成就担
		case R.id.worked_more:
			// worked_more_flag starts false, so the first tap takes the else branch, which hides
			// the section and sets the flag to true. The next tap shows the section and clears the
			// flag, and the taps keep alternating.
			if (worked_more_flag) {
				worked_more.setImageResource(R.drawable.accounter_work_press);
				accounter_worked_triangle
						.setImageResource(R.drawable.counter_work_triangle);
				worked_more_flag = !worked_more_flag;
				counter_moreinfo.setVisibility(View.VISIBLE);
			} else {
				worked_more.setImageResource(R.drawable.accounter_work);
				accounter_worked_triangle
						.setImageResource(R.drawable.counter_work_line);
				// Same as negating the flag.
				worked_more_flag = worked_more_flag ? false : true;
				counter_moreinfo.setVisibility(View.GONE);
			}
			break;
		case R.id.counter_work_imagestatus:
			// Each of the three sort images sets its own pressed drawable and resets the other
			// two, so exactly one of them appears pressed.
			counter_work_imagestatus
					.setImageResource(R.drawable.counter_status_press);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		case R.id.counter_work_imagetime:
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime_press);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		case R.id.counter_work_imageglod:
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod
					.setImageResource(R.drawable.counter_gold_press);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}


	@Override
	public void onBackPressed() {
		exit();
	}
	
	/**
	 * Asks for confirmation. The positive button finishes only this activity, and the negative one
	 * does nothing.
	 */
	private void exit() {
		new AlertDialog.Builder(mContext).setTitle("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}
	/**
	 * 双击返回键退出 监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key on its down event. A press at time T toasts a hint and sets
		// touchTime to T. A press at T+1500 is inside the 2000 ms window, so it calls
		// Tools.delSharedPreferencesFenLei and then the application object's exit(). A press at
		// T+2500 toasts again and restarts the window. Returning true consumes the back press, and
		// other keys or actions go to super.
		boolean isConsume = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// 连续点击两次返回直接结束程序
				long currentTime = System.currentTimeMillis();
				
				if ((currentTime - touchTime) >= waitTime) {
					Tools.getToast(mContext,
							getString(R.string.activity149), Toast.LENGTH_SHORT)
							.show();
					touchTime = currentTime;
				} else {
					Tools.delSharedPreferencesFenLei(this);
					CrashApplication.getInstance().exit();
				}
				isConsume = true;
				break;
			default:
				isConsume = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	/**
	 * Holds the four row views, looked up once per inflated row and stored with setTag, so
	 * recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView worked_listview_items_image;
		TextView worked_listview_items_name;
		TextView worked_listview_items_time;
		TextView worked_listview_items_gold;
	}

	/**
	 * Adapter over the completed-task list. It keeps the given list reference and reads it on
	 * every call, so getCount throws if that list is null.
	 */
	private class WorkedListViewAdapter extends BaseAdapter {

		private Context context;

		private List<MyTask> myTasks;

		/**
		 * Scratch holder shared across getView calls; each call reassigns it before using it.
		 */
		private ViewHolder viewHolder;

		public WorkedListViewAdapter(Context context, List<MyTask> myTasks) {
			this.context = context;
			this.myTasks = myTasks;
		}

		@Override
		public int getCount() {
			return myTasks.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so callers must read tasks from myTasks by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means a new row, so it is inflated and its views cached.
			// Otherwise the holder stored in the row's tag is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.worked_listview_items, null);
				viewHolder.worked_listview_items_image = (ImageView) convertView
						.findViewById(R.id.worked_listview_items_image);
				viewHolder.worked_listview_items_name = (TextView) convertView
						.findViewById(R.id.worked_listview_items_name);
				viewHolder.worked_listview_items_time = (TextView) convertView
						.findViewById(R.id.worked_listview_items_time);
				viewHolder.worked_listview_items_gold = (TextView) convertView
						.findViewById(R.id.worked_listview_items_gold);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 状态
			if (myTasks.get(position).getStatus().equals("1")) {
				viewHolder.worked_listview_items_image
						.setImageResource(R.drawable.counter_work_completed);
			} else {
				viewHolder.worked_listview_items_image
						.setImageResource(R.drawable.counter_work_uncompleted);
			}
			// 名字
			viewHolder.worked_listview_items_name.setText(myTasks.get(position)
					.getTaskName());
			// 时间
			viewHolder.worked_listview_items_time
					.setText(modifyTime(myTasks.get(position)
							.getFinishedTime()));
			// 黄金
			viewHolder.worked_listview_items_gold.setText(myTasks.get(position)
					.getReward());
			return convertView;
		}

	}

	/**
	 * Maps a credit value onto the energy bar's 1000 scale as a piecewise line. Values up to 70
	 * pass through unchanged, including negative ones. Above that, slopes of 0.2371, 0.05, 0.044
	 * and 0.0105 start from 70, 300, 500 and 720 just past 70, 1000, 5000 and 10000. For example,
	 * 2000 gives 300 + 1000 × 0.05 = 350 and 30000 gives 720 + 20000 × 0.0105 = 930, while
	 * anything above 30000 is fixed at 980.
	 */
	public float setXYDFunction(int myData) {
		float XYD = 0;
		if (myData <= 70) {
			XYD = myData;
		} else if (70 < myData && myData <= 1000) {
			XYD = (float) (70 + (myData - 70) * 0.2371);
		} else if (1000 < myData && myData <= 5000) {
			XYD = (float) (300 + (myData - 1000) * 0.05);
		} else if (5000 < myData && myData <= 10000) {
			XYD = (float) (500 + (myData - 5000) * 0.044);
		} else if (10000 < myData && myData <= 30000) {
			XYD = (float) (720 + (myData - 10000) * 0.0105);
		} else {
			XYD = 980;
		}
		return XYD;

	}
}
