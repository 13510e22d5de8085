/*
 * Draws a translucent mask over its area with oval holes, set through setRect, and draws its child
 * views on top. onMeasure records the measured size that bounds the mask. setRect adds an oval to
 * holePath. dispatchDraw paints the mask outside that path before the children draw.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 半透明蒙层layout,在指定区域留出椭圆形的透明洞
 *
 */
public class TipsLayout extends FrameLayout {

    private Paint paint;
    private Path holePath;

    private RectF holeRect;
    private int height;
    private int width;

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public TipsLayout(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xb2000000);
        paint.setStyle(Paint.Style.FILL);

        holePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

    }

    public void setRect(Rect rect) {
        if (null != rect) {
            this.holeRect = new RectF(rect);
            // Ovals accumulate in holePath, so each call adds one more hole. A null rect changes
            // nothing.
            this.holePath.addOval(this.holeRect, Path.Direction.CCW);
            invalidate();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (null != holePath) {
            canvas.save();
            // Before any setRect call the path is empty, so the XOR clip below covers the whole
            // view and the mask is drawn everywhere.
            canvas.clipRect(0, 0, width, height);
            // 椭圆区域之外绘制半透明蒙层，椭圆区域内保持透明
            canvas.clipPath(holePath, Region.Op.XOR);
            canvas.drawColor(0xb2000000);
            canvas.restore();

        }
        // The children are drawn after the mask, so they appear above it.
        super.dispatchDraw(canvas);
    }
}
