package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows a progress bar by a colorful ring
 *
 */
public class CircleProgressView extends View {

    private int viewWidth;
    private int viewHeight;

    private float progress;
    private Paint paint;
    /** Text in the middle of the ring; null shows the progress value. */
    private String text;

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public CircleProgressView(Context context) {
        super(context);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Set the progress value
     */
    public void setProgress(float p) {
        progress = p;
        postInvalidate();
    }

    /**
     * Set the text shown in the middle of the ring instead of the progress value
     */
    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Shrinks the longer side so the ring is a circle, not an oval. For example, 200×120
        // becomes 120×120.
        if (viewWidth != viewHeight) {
            int min = Math.min(viewWidth, viewHeight);

            setMeasuredDimension(min, min);

            viewHeight = viewWidth = min;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the white background
        canvas.drawColor(Color.WHITE);
        // draw ring
        drawRing(canvas);
        // draw the text in the middle
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        String str = text != null ? text : String.valueOf(Math.round(progress));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFB457);
        paint.setTextSize(viewHeight / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved down by half the glyph height so the text is centred vertically.
        float y = viewHeight / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(str, viewWidth / 2f, y, paint);
    }

    /**
     * Draw padding ring &amp; progress ring, the padding ring's radius and degree always the same;
     * progress ring's radius and degree calculated by space and progress value
     */
    private void drawRing(Canvas canvas) {
        paint.setColor(0xFFC8D0DF);
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.STROKE);

        // Prepare the rectangle which ring should fill
        RectF rect = new RectF(8, 8, viewWidth - 8, viewHeight - 8);
        // Draw padding ring which radius and degree always keep no change
        // used as the padding ring
        canvas.drawArc(rect, 0, 360, false, paint);
        // draw progress ring
        paint.setColor(0xFFFFB457);
        paint.setStrokeWidth(16);
        // Draw progress ring which radius and degree changes as progress value goes
        canvas.drawArc(rect, -90, (progress * -360 / 100), false, paint);
    }
}
