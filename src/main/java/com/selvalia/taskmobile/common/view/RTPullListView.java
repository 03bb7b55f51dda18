/*
 * Adds pull-to-refresh to a ListView. A header row with a spinner and a hint text is built in
 * code, measured once, and hidden above the first row by a negative top padding. onTouchEvent
 * watches for a downward drag that starts with the list at its top and feeds half the finger
 * distance to changeState, which sets the text, the spinner and the padding. On release it either
 * enters the refreshing state and calls the listener, or collapses the header. The header stays
 * open until onRefreshComplete is called, and drags are ignored in the meantime.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表：位置0是代码生成的刷新头，下拉超过头部高度后松开触发onRefresh.
 */
public class RTPullListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/**
	 * Drag damping: the header moves one pixel for every two pixels of finger travel.
	 */
	private static final int RATIO = 2;
	private LinearLayout headView;
	private TextView tipsText;
	private ProgressBar progressBar;
	private int headHeight;
	private int state = DONE;
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		headView.addView(progressBar);
		tipsText = new TextView(context);
		tipsText.setPadding(pad, pad, pad, pad);
		headView.addView(tipsText);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Measured with no size limits so the natural height is known before layout; this height
		// is both the hiding offset and the pull distance that arms a refresh.
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		changeState(DONE, 0);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 数据加载完成后收起刷新头. */
	public void onRefreshComplete() {
		changeState(DONE, 0);
	}

	private void changeState(int newState, int pull) {
		state = newState;
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case DONE:
			tipsText.setText("下拉刷新");
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		case PULL_TO_REFRESH:
			tipsText.setText("下拉刷新");
			// Top padding is pull - headHeight: a pull of 0 hides the header, a pull equal to
			// headHeight shows it fully, and larger pulls add space above it.
			headView.setPadding(0, pull - headHeight, 0, 0);
			break;
		case RELEASE_TO_REFRESH:
			tipsText.setText("松开刷新");
			headView.setPadding(0, pull - headHeight, 0, 0);
			break;
		case REFRESHING:
			tipsText.setText("正在刷新...");
			headView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				recording = true;
				startY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = event.getY();
			}
			if (recording && state != REFRESHING) {
				// Example: the finger is 120 px below startY, so pull is 60; with headHeight 48
				// this gives RELEASE_TO_REFRESH and a top padding of 12.
				int pull = (int) ((event.getY() - startY) / RATIO);
				if (pull > 0) {
					if (state == DONE) {
						// 开始下拉：取消列表自身的点击/长按
						cancelSuper(event);
					}
					changeState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, pull);
					setSelection(0);
					return true;
				} else if (state != DONE) {
					changeState(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
				// Without a listener a full pull collapses like a short one, so REFRESHING is
				// entered only when onRefresh can be called.
				if (state == RELEASE_TO_REFRESH && refreshListener != null) {
					changeState(REFRESHING, 0);
					refreshListener.onRefresh();
				} else {
					changeState(DONE, 0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void cancelSuper(MotionEvent event) {
		// A copy of the event is sent as ACTION_CANCEL to the ListView's own handling so a pending
		// press on a row is dropped; the copy is recycled because obtain hands out pooled events.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}
