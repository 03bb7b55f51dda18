/*
 * Draws a pill-shaped bar: a grey track across the whole view, then a gradient fill whose width is
 * currentCount/maxCount of the track. Each setter triggers a redraw.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 能量柱：按 当前值/最大值 填充的渐变进度条.
 */
public class SpringProgressView extends View {

	private static final int[] COLORS = { 0xFF4CD964, 0xFFFFCC00, 0xFFFF3B30 };
	private float maxCount = 100;
	private float currentCount;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float round = h / 2f;
		paint.setShader(null);
		paint.setColor(0xFFE0E0E0);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, round, round, paint);
		// Share of the bar, clamped to 0..1: 30 of 100 gives 0.3, 150 of 100 gives 1, and a
		// maxCount of 0 or less gives 0 instead of dividing.
		float section = maxCount > 0 ? Math.max(0, Math.min(1, currentCount / maxCount)) : 0;
		if (section > 0) {
			float right = w * section;
			// The gradient spans the full width, so a short bar shows only the first colors.
			paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
			rect.set(0, 0, right, h);
			canvas.drawRoundRect(rect, round, round, paint);
		}
	}
}
