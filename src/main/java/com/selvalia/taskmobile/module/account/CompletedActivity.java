/*
 * Shows how many completed tasks are pending review, qualified and failed as animated badges on
 * three tappable panels, with their total below. The counts come from the myPending, myQualified
 * and myFailure intent extras. If any one of them is null or empty, getData() fetches all three
 * from the account-info endpoint. Its callback stores them in the fields and posts
 * SUCCESS_GET_DATA to handler, which redraws the badges and the total. Tapping a panel opens
 * HtmlLoad_count with action COMPLETE_COUNT and status "0", "1" or "2".
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.BadgeView;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 
 * description:已完成主界面
 */
public class CompletedActivity extends Activity implements View.OnClickListener {
	/** 待审核 */
	private LinearLayout linearLayout_daishenhe;
	/** 合格 */
	private LinearLayout linearLayout_hege;
	/** 不合格 */
	private LinearLayout linearLayout_buhege;
	/** 合计总数 */
	private TextView hejizongshu_tv;
	/** 返回 */
	private Button completed_back;
	/** 合计总数 */
	private int totalCount = 0;
	/** 待审核 */
	private BadgeView badgeView_daishenhe;
	/** 合格 */
	private BadgeView badgeView_hege;
	/** 不合格 */
	private BadgeView badgeView_buhege;
	/** 成功 */
	private final static int SUCCESS_GET_DATA = 0;
	/** 失败 */
	private final static int FAIL_GET_DATA = 1;
	/** 任务状态：不合格 */
	private String myFailure;
	/** 任务状态：合格 */
	private String myQualified;
	/** 任务状态：待审核 */
	private String myPending;
	/** 加载框 */
	private ProgressDialog progressDialog;
	/** 存储用户信息对象 */
	private UserInfo userInfo;
	/** 上下文对象 */
	private Context mContext;
	/** Handler对象 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed);
		mContext = this;
		linearLayout_daishenhe = (LinearLayout) findViewById(R.id.daishenhe);
		linearLayout_hege = (LinearLayout) findViewById(R.id.hege);
		linearLayout_buhege = (LinearLayout) findViewById(R.id.buhege);
		hejizongshu_tv = (TextView) findViewById(R.id.hejizongshu_tv);
		completed_back = (Button) findViewById(R.id.completed_back);
		linearLayout_daishenhe.setOnClickListener(this);
		linearLayout_buhege.setOnClickListener(this);
		linearLayout_hege.setOnClickListener(this);
		completed_back.setOnClickListener(this);
		progressDialog = Tools.getProgressDialog(mContext,
				getResources().getString(R.string.activity98));
		// 获取参数
		myFailure = this.getIntent().getExtras().getString("myFailure");
		myQualified = this.getIntent().getExtras().getString("myQualified");
		myPending = this.getIntent().getExtras().getString("myPending");
		userInfo = UserInfo.getUniqueInstance();
		badgeView_daishenhe = new BadgeView(this, linearLayout_daishenhe);
		badgeView_hege = new BadgeView(this, linearLayout_hege);
		badgeView_buhege = new BadgeView(this, linearLayout_buhege);

		// One missing or empty count is enough to fetch all three. The extras are shown directly
		// only when all three are present.
		if (myFailure == null || "".equals(myFailure) || myQualified == null
				|| "".equals(myQualified) || myPending == null
				|| "".equals(myPending)) {

			getData();
		} else {

			// The third argument is the x offset each badge slides in from: 200 for pending, 300
			// for qualified, 100 for failed.
			addBadgeView(badgeView_daishenhe, myPending, 200);
			addBadgeView(badgeView_hege, myQualified, 300);
			addBadgeView(badgeView_buhege, myFailure, 100);

			// The extras must be integer strings, or Integer.valueOf throws. For example, "3", "5"
			// and "1" give a total of 9.
			totalCount = Integer.valueOf(myPending)
					+ Integer.valueOf(myQualified) + Integer.valueOf(myFailure);
			hejizongshu_tv.setText(totalCount + "");
		}

		// The handler is assigned after getData() has started the request. The response callback
		// that uses it runs later from the UI thread's message queue, once onCreate has returned.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS_GET_DATA:

					// Visible badges are hidden first so that show() replays the slide-in with the
					// new numbers.
					if (badgeView_daishenhe.isShown()) {
						badgeView_daishenhe.hide();
					}
					if (badgeView_hege.isShown()) {
						badgeView_hege.hide();
					}
					if (badgeView_buhege.isShown()) {
						badgeView_buhege.hide();
					}
					// Counts missing from the server default to "0" so the sum below can parse
					// them. For example, pending null, qualified "4" and failed "2" give badges 0,
					// 4 and 2 and a total of 6.
					if (myPending == null || "".equals(myPending)) {
						myPending = "0";
					}
					if (myQualified == null || "".equals(myQualified)) {
						myQualified = "0";
					}
					if (myFailure == null || "".equals(myFailure)) {
						myFailure = "0";
					}
					addBadgeView(badgeView_daishenhe, myPending, 200);
					addBadgeView(badgeView_hege, myQualified, 300);
					addBadgeView(badgeView_buhege, myFailure, 100);

					totalCount = Integer.valueOf(myPending)
							+ Integer.valueOf(myQualified)
							+ Integer.valueOf(myFailure);
					hejizongshu_tv.setText(totalCount + "");
					break;

				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 
	 * description:添加角标.
	 */
	private void addBadgeView(BadgeView badgeView, String myNumber, int myX) {
		badgeView.setText(myNumber);
		badgeView.setBackgroundResource(R.drawable.badge_ifaux);
		badgeView.setTextSize(16);
		badgeView.setBadgePosition(5);
		// 设置每个角标偏移时显示位置
		badgeView.setBadgeMargin(25, 35);
		// The badge moves only along x, from myX pixels to its place, bouncing over 1500 ms.
		TranslateAnimation anim = new TranslateAnimation(myX, 0, 0, 0);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1500);
		badgeView.show(anim);
	}

	/**
	 * 
	 * description:获取任务状态.
	 */
	private void getData() {
		// The dialog is dismissed first thing in both callbacks, whatever the outcome.
		progressDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", userInfo.getuId());
		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, requestParams,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						progressDialog.dismiss();
						// A null body skips parsing and shows a generic error toast.
						if (content != null) {

							Gson gson = new Gson();
							RegisterJSON registerJSON = new RegisterJSON();
							registerJSON = gson.fromJson(content,
									RegisterJSON.class);
							// Putting the literal first avoids calling equals on a null retCode.
							// Any other code shows the server's errMsg, and the badges stay
							// unshown.
							if ("100".equals(registerJSON.getRetStatus()
									.getRetCode())) {

								myFailure = registerJSON.getRetData()
										.getMyFailure();
								myQualified = registerJSON.getRetData()
										.getMyQualified();
								myPending = registerJSON.getRetData()
										.getMyPending();
								// The fields are assigned just above, before the message is sent,
								// so handleMessage reads the fresh values.
								handler.sendEmptyMessage(SUCCESS_GET_DATA);
							} else {
								Tools.getToast(
										CompletedActivity.this,
										registerJSON.getRetStatus().getErrMsg(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Tools.getToast(
									CompletedActivity.this,
									getResources().getString(
											R.string.activity151),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(content);
					}

					// On a network failure the counts and badges stay as they were and a timeout
					// toast appears.
					public void onFailure(java.lang.Throwable error,
							String content) {
						progressDialog.dismiss();
						Tools.getToast(
								CompletedActivity.this,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.completed_back:
			finish();
			break;
		// The status values "0", "1" and "2" stand for the pending, qualified and failed panels.
		// The list screen receives them together with the action.
		case R.id.daishenhe:
			Intent myIntent = new Intent(mContext, HtmlLoad_count.class);
			myIntent.putExtra("myAction", SysCons.COMPLETE_COUNT);
			myIntent.putExtra("status", "0");
			startActivity(myIntent);
			System.out.println("daishenhe click");
			break;
		case R.id.hege:
			Intent myIntent1 = new Intent(mContext, HtmlLoad_count.class);
			myIntent1.putExtra("myAction", SysCons.COMPLETE_COUNT);
			myIntent1.putExtra("status", "1");
			startActivity(myIntent1);
			System.out.println("hege click");
			break;
		case R.id.buhege:
			Intent myIntent2 = new Intent(mContext, HtmlLoad_count.class);
			myIntent2.putExtra("myAction", SysCons.COMPLETE_COUNT);
			myIntent2.putExtra("status", "2");
			startActivity(myIntent2);
			System.out.println("buhege click");
			break;
		default:
			break;
		}
	}
}
