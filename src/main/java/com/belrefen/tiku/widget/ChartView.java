package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart on a fixed 0–120 scale. A point counts as clicked when it is held for at least the
 * tap timeout and released within 10 px of it.
 */
public class ChartView extends View {

    /**
     * Label for Vertical Coordinates
     */
    private static final String[] yLabels = {
            "120", "100", "80", "60", "40", "20", "0"
    };

    private Paint linePaint, pointPaint, gridPaint, labelPaint;
    private List<DataPoint> points;
    private Path path;

    /**
     * Cached in onMeasure. drawGrid and drawData derive every coordinate from these two values.
     */
    private int viewWidth;
    private int viewHeight;
    private float[] values;
    /**
     * Index of the point whose press outlasted the tap timeout, or -1 while there is none. Every
     * ACTION_DOWN resets it.
     */
    private int selectedIndex = -1;

    private OnItemClickListener itemClickListener;

    /**
     * Press time runnable, this runnable will execute after the press time is up.
     */
    private PressRunnable pressRunnable;

    private class DataPoint {
        float x, y;

        public DataPoint(float _x, float _y) {
            x = _x;
            y = _y;
        }
    }

    /**
     * Posted on ACTION_DOWN. The pressed point is selected only when this runs, so releasing
     * before the tap timeout selects nothing.
     */
    class PressRunnable implements Runnable {
        private int position = -1;

        public PressRunnable(int pos) {
            position = pos;
        }

        @Override
        public void run() {
            selectedIndex = position;
        }
    }

    public ChartView(Context context) {
        super(context);
        initPaints();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelPaint.setColor(0xFF999999);
        labelPaint.setTextSize(20);
        labelPaint.setTextAlign(Paint.Align.LEFT);

        linePaint.setColor(0xFF1B9BCE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);

        setLayerType(View.LAYER_TYPE_SOFTWARE, gridPaint);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xFFCCCCCC);
        gridPaint.setStrokeWidth(1);

        points = new ArrayList<DataPoint>();
        path = new Path();
    }

    /**
     * Points are cleared here and rebuilt only by the next onDraw, so touches before that redraw
     * match no point. postInvalidate also lets this be called off the UI thread.
     */
    public void setValues(float[] values) {
        this.values = values;
        points.clear();
        path.reset();
        
        postInvalidate();
    }

    /**
     * Get the values set in {@link #setValues(float[])} method
     */
    public float[] getValues() {
        return values;
    }

    /**
     * Set OnItemClickListener listener
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Called by {@link #onTouchEvent(MotionEvent)} when the up event lands on the pressed point;
     * notifies the item click listener with the selected value
     */
    @Override
    public boolean performClick() {
        // call super performClick
        boolean result = super.performClick();
        // we haven't yet had item selected by press time
        if (selectedIndex < 0) return result;

        // no values has been set yet
        if (values == null) return result;

        // selected index out of bounds
        if (selectedIndex >= values.length) return result;

        float value = values[selectedIndex];
        // call itemClickListener
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, selectedIndex, value);
        }

        // Returns true whenever a valid point was selected, even if no listener is set.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = -1;
                int pos = indexAt(event.getX(), event.getY());
                // skip press event if no point match
                if (pos < 0) break;

                // set press time runnable
                pressRunnable = new PressRunnable(pos);
                postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());

                // Returning true only for a press on a point keeps the rest of the gesture coming
                // here. A press elsewhere returns false, so no ACTION_UP arrives for it.
                return true;

            case MotionEvent.ACTION_UP:
                // do-down has been press an item
                if (selectedIndex >= 0) {
                    DataPoint p = points.get(selectedIndex);
                    // click event applies if up event occurs in the same region with the same point
                    if (isNear(p.x, p.y, event.getX(), event.getY())) {
                        return performClick();
                    }
                // do-down has NOT press an item
                } else {
                    // clear the press time runnable if user doesn't press long enough
                    if (pressRunnable != null) {
                        removeCallbacks(pressRunnable);
                        pressRunnable = null;
                    }
                }

                break;
        }

        return false;
    }

    /**
     * Get the data point's index at (x, y), return -1 if there's no point match
     */
    private int indexAt(float x, float y) {
        int count = points.size();
        for(int i=0; i<count; i++) {
            DataPoint p = points.get(i);
            // check if this point is at the position the given x&y define
            if (isNear(p.x, p.y, x, y)) return i;
        }

        return -1;
    }

    /**
     * Asserts the two points are near enough
     */
    private boolean isNear(float startX, float startY, float endX, float endY) {
        // Euclidean distance between the two points; within 10 pixels counts as near
        return (float) Math.sqrt(Math.pow(startX - endX, 2D) + Math.pow(startY - endY, 2D)) <= 10F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw white background
        canvas.drawColor(Color.WHITE);

        // draw grid lines
        drawGrid(canvas);

        // draw values line
        drawData(canvas);
    }

    /**
     * Draw chart graph via given values
     */
    private void drawData(Canvas canvas) {
        // no values has been set yet
        if (values == null) return;
        if (values.length <= 0) return;

        // rebuild the points and the path on every draw
        points.clear();
        path.reset();

        // values count
        int count = values.length;

        // available draw region width
        int w = viewWidth - 48 - 72;
        // y pixels per value unit
        float sy = (viewHeight - 32) / 120F;
        // default step-x = 0
        float sx = 0F;
        // if values count greater or equals 2, then calculate step-x=total_width/(count-1)
        if (count >= 2) {
            // With a single value sx stays 0 and the lone point sits at x = 36.
            sx = w * 1F / (count - 1);
        }

        // traversal the values, x = space + num * step; y = space + (label_top_value - current_value) * sy
        for (int i=0; i<count; i++) {
            float x = 36 + i * sx;
            float y = 16 + (120F - values[i]) * sy;

            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }

            path.lineTo(x, y);
            // add to data point list for calculate distance to touch event up point
            points.add(new DataPoint(x, y));
        }

        // begin draw line graph
        canvas.drawPath(path, linePaint);

        // draw white points
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        for (DataPoint p : points) {
            // White discs of radius 12 cover the line under each point before the radius-10 ring
            // is stroked on top.
            canvas.drawCircle(p.x, p.y, 12F, pointPaint);
        }
        // draw yellow points
        pointPaint.setColor(0xFFFEB155);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(3F);
        for (DataPoint p : points) {
            canvas.drawCircle(p.x, p.y, 10F, pointPaint);
        }
    }

    /**
     * Draw the grid lines &amp; the labels
     */
    private void drawGrid(Canvas canvas) {
        DashPathEffect dotPath = new DashPathEffect(new float[]{4, 4}, 1);
        gridPaint.setPathEffect(dotPath);

        int x1 = 0;
        int x2 = viewWidth - 48;
        int y = 0;
        // This is integer division, so spacing rounds down. A 272 px tall view gives 40, with
        // lines at y = 16, 56, …, 256.
        int sy = (viewHeight - 32) / (yLabels.length - 1);
        for (int i = 0; i < yLabels.length; i++) {
            y = 16 + i * sy;
            canvas.drawLine(x1, y, x2, y, gridPaint);

            Rect bounds = new Rect();
            gridPaint.getTextBounds(yLabels[i], 0, yLabels[i].length(), bounds);


            Paint.FontMetricsInt fmi = gridPaint.getFontMetricsInt();

            // Offsetting by half of (top + bottom) centres the label vertically on its grid line.
            int textY = y - (fmi.top + fmi.bottom) / 2;

            // Labels start 4 px right of where the grid lines end.
            canvas.drawText(yLabels[i], x2 + 4, textY, labelPaint);
        }
    }

    /**
     * Click listener for ChartView, called with the index and value of the clicked data point
     */
    public interface OnItemClickListener {
        void onItemClick(ChartView chart, int index, float value);
    }
}
