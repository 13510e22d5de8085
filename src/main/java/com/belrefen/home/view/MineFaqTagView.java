/*
 * Draws a small orange tag: a filled rectangle over all but the bottom 3dp, and a small triangle
 * under its left edge reaching the bottom of the view. The faq_xian_mian string is centred on it
 * in white 10dp text.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.common.R;

public class MineFaqTagView extends View {

	private Paint paint = new Paint();
	private float density;

	public MineFaqTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	private static final int BG_COLOR = 0xFFE89211;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		int bTh = (int) (3 * density);
		int bH = getHeight() - bTh;
		rect.bottom = bH;
		rect.right = getWidth();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BG_COLOR);
		canvas.drawRect(rect, paint);
		Path p = new Path();
		int right = (int) (density * 2);
		p.moveTo(0, bH);
		p.lineTo(right, bH);
		p.lineTo(0, getHeight());
		p.close();
		canvas.drawPath(p, paint);
		// The paint is a field reused across draws, so this anti-alias flag and the white colour
		// remain set when the next onDraw begins. The next call resets the colour but not the
		// flag.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(10 * density);
		String text = getResources().getString(com.ixberix.tiku.kjcy.R.string.faq_xian_mian);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// Centres the text vertically within the rectangle. With bH 40, a font height of 12 and a
		// font bottom of 3, the baseline is 40 - 14 - 3 = 23.
		float offY = bH - (bH - fontTotalHeight) / 2 - fontMetrics.bottom;
		canvas.drawText(text, getWidth() / 2, offY, paint);
	}
}
