/*
 * Draws a line across the full width of a TextView, after its text, at three fifths of its height.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeleteLineTextView extends TextView {
	private Paint paint;

	public DeleteLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(0xFF999999);
		paint.setStrokeWidth(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer math: height 50 gives y = 150/5 = 30, and height 51 gives 153/5 = 30.
		canvas.drawLine(0, getHeight() * 3 / 5, getWidth(), getHeight() * 3 / 5,
				paint);
	}
}
