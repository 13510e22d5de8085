package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件: 点击或滑动切换开/关, 由用户切换时通知 {@link OnSlideListener}
 */
public class SlideSwitcher extends View {

    public interface OnSlideListener {
        void onSlideChanged(SlideSwitcher view, boolean open);
    }

    private static final int COLOR_OPEN = 0xff4cd964;
    private static final int COLOR_CLOSE = 0xffdddddd;
    private static final int COLOR_KNOB = 0xffffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean open;

    private OnSlideListener slideListener;

    private float downX;

    public SlideSwitcher(Context context) {
        super(context);
    }

    public SlideSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlideListener(OnSlideListener listener) {
        this.slideListener = listener;
    }

    /**
     * 设置开关状态, 不通知监听者
     */
    public void setOpen(boolean open) {
        this.open = open;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        paint.setColor(open ? COLOR_OPEN : COLOR_CLOSE);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float gap = h / 15;
        float cx = open ? w - radius : radius;
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, radius, radius - gap, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                boolean target;
                // 滑动超过半个按钮宽时按滑动方向, 否则视为点击而切换
                if (Math.abs(dx) > getHeight() / 2) {
                    target = dx > 0;
                } else {
                    target = !open;
                }
                if (target != open) {
                    open = target;
                    invalidate();
                    if (slideListener != null) {
                        slideListener.onSlideChanged(this, open);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
