package com.belrefen.util.ui.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 播放区域的手势识别: 单击、上下滑 (音量)、左右滑 (进度)。onTouch 返回 true 时,
 * {@link #action} 给出本次识别到的动作, 滑动每走过一个步长报告一次。
 */
public class TouchGestureHelper implements View.OnTouchListener {

    /** 没有动作 (按下或未过阈值的移动) */
    public static final int ACTION_NONE = 0;
    /** 单击 */
    public static final int ACTION_CLICK = 1;
    /** 滑动手势结束 */
    public static final int ACTION_END = 2;
    /** 下滑: 音量减 */
    public static final int ACTION_VOLUME_DOWN = 12;
    /** 上滑: 音量加 */
    public static final int ACTION_VOLUME_UP = 11;
    /** 左滑: 后退 */
    public static final int ACTION_SEEK_BACK = 13;
    /** 右滑: 前进 */
    public static final int ACTION_SEEK_FORWARD = 14;

    private static final int MODE_NONE = 0;
    private static final int MODE_VERTICAL = 1;
    private static final int MODE_HORIZONTAL = 2;

    /** 本次识别到的动作 */
    public int action;

    private final View view;

    private final int touchSlop;

    private int mode;

    private float downX, downY;

    private float lastX, lastY;

    public TouchGestureHelper(View view) {
        this.view = view;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        action = ACTION_NONE;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    if (dx > touchSlop || dy > touchSlop) {
                        mode = dy > dx ? MODE_VERTICAL : MODE_HORIZONTAL;
                        lastX = x;
                        lastY = y;
                    }
                    return true;
                }
                if (mode == MODE_VERTICAL) {
                    // 每滑过控件高度的 1/16 调一格音量
                    float step = Math.max(view.getHeight() / 16f, touchSlop);
                    if (Math.abs(y - lastY) >= step) {
                        action = y < lastY ? ACTION_VOLUME_UP : ACTION_VOLUME_DOWN;
                        lastY = y;
                    }
                } else {
                    // 每滑过控件宽度的 1/40 进退一步
                    float step = Math.max(view.getWidth() / 40f, touchSlop);
                    if (Math.abs(x - lastX) >= step) {
                        action = x > lastX ? ACTION_SEEK_FORWARD : ACTION_SEEK_BACK;
                        lastX = x;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                action = mode == MODE_NONE ? ACTION_CLICK : ACTION_END;
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                action = mode == MODE_NONE ? ACTION_NONE : ACTION_END;
                mode = MODE_NONE;
                return true;
            default:
                return false;
        }
    }
}
