/*
 * Draws a circular progress ring: a full background circle in one color with an arc over it in
 * another, starting at the top and running clockwise through now/max of 360 degrees. setNow
 * requests a redraw. A needRepaint flag, cleared in onDraw, keeps repeated setNow calls from
 * posting more than one invalidate before the next draw.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class StrokeCircleView extends View {

	public StrokeCircleView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		scale = ctx.getResources().getDisplayMetrics().density;
		path = new Path();
		mp = new Paint();
		mp.setAntiAlias(true);
		mp.setStyle(Paint.Style.STROKE);
		mp.setStrokeWidth(wStroke);
		mp.setStrokeCap(Paint.Cap.ROUND);
		this.mOvals = new RectF();
		this.needRepaint = false;
		// Defaults are a 12dp stroke, a half-transparent black background ring and an opaque red
		// arc.
		this.setStrokeSize(12);
		this.setColors(0x80000000, 0xffff0000);
	}

	@Override
	protected final void onDraw(Canvas c) {
		int r;
		needRepaint = false;
		// 大圆背景
		r = this.getWidth() >> 1;
		mp.setColor(clrBack);
		c.drawCircle(r, r, r - wStroke / 2, mp);
		// 绘制百分比
		r = (int) (wStroke / 2) + 1;
		this.mOvals.set(r, r, this.getWidth() - r, this.getHeight() - r);
		float degree = 360 * this.getPercent();
		// A tiny nonzero value still shows a dot: now 1 of max 2000 gives 0.18 degrees, raised to
		// 0.3.
		if (this.nowValue > 0 && degree < 0.3f) {
			degree = 0.3f;
		}
		path.reset();
		path.addArc(mOvals, -90, degree);
		mp.setColor(clrFore);
		c.drawPath(path, mp);
	}

	public final void setMax(int max) {
		this.maxValue = max;
	}

	public final void setNow(int now) {
		this.nowValue = now;
		if (!needRepaint) {
			needRepaint = true;
			postInvalidate();
		}
	}

	public final int getNow() {
		return nowValue;
	}

	/**
	 * Clamped to 0..1: it is 0 when max or now is not positive, and 1 once now reaches max.
	 */
	public final float getPercent() {
		float res = 0;
		if (maxValue > 0) {
			if (nowValue >= maxValue) {
				res = 1;
			} else if (nowValue > 0) {
				res = ((float) nowValue) / maxValue;
			}
		}
		return res;
	}

	public final void setColors(int bgdColor, int forColor) {
		this.clrBack = bgdColor;
		this.clrFore = forColor;
		this.setBackgroundColor(0);
	}

	public final void setStrokeSize(int size) {
		this.wStroke = size * scale;
		mp.setStrokeWidth(wStroke);
	}

	private int maxValue;
	private int nowValue;
	private float wStroke;// 圆环线宽

	private Path path;// 圆圈弧形绘制路径

	private Paint mp;

	private int clrBack, clrFore; // 绘制颜色

	private float scale;
	private RectF mOvals;

	private volatile boolean needRepaint;

}
