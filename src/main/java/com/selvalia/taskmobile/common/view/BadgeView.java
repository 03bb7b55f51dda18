package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标View上的数字标签. 目标View被包进一个FrameLayout，角标叠加在其上.
 * 位置：1左上 2右上 3左下 4右下 5居中(居中时忽略边距).
 */
public class BadgeView extends TextView {

	private int badgePosition = 2;
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		FrameLayout container;
		if (target.getParent() instanceof FrameLayout) {
			container = (FrameLayout) target.getParent();
		} else {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			container = new FrameLayout(context);
			parent.addView(container, index, lp);
			container.addView(target);
		}
		container.addView(this);
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = dip(horizontal);
		badgeMarginV = dip(vertical);
	}

	public void show(Animation anim) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		case 3:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
			break;
		case 4:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
			break;
		case 5:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
			break;
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		if (anim != null) {
			startAnimation(anim);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}

	private int dip(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
