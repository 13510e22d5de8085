package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.listener.CategoryListener;

import java.util.Locale;

/**
 * 考试倒计时: 从 setTime 的秒数每秒减一并显示剩余时间, 到 0 时向监听者发送事件 1
 */
public class TimerTextView extends TextView implements Runnable {

    /** 倒计时结束 */
    public static final int EVENT_TIME_UP = 1;

    /** 倒计时起点 (秒) */
    private int totalTime;

    /** 剩余秒数 */
    private int remainTime;

    private boolean paused = true;

    private CategoryListener timeListener;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTimeListener(CategoryListener listener) {
        this.timeListener = listener;
    }

    /**
     * @param seconds 倒计时秒数
     */
    public void setTime(int seconds) {
        totalTime = seconds;
        remainTime = seconds;
        showTime();
    }

    /**
     * 开始或继续计时; 时间已到时不再开始
     */
    public void start() {
        if (!paused || remainTime <= 0) {
            return;
        }
        paused = false;
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public void pause() {
        paused = true;
        removeCallbacks(this);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * @return 已用时间 (秒)
     */
    public int getSpeedTime() {
        return totalTime - remainTime;
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        remainTime--;
        showTime();
        if (remainTime > 0) {
            postDelayed(this, 1000);
        } else {
            paused = true;
            if (timeListener != null) {
                timeListener.onViewEvent(this, EVENT_TIME_UP);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    private void showTime() {
        int time = remainTime < 0 ? 0 : remainTime;
        int hours = time / 3600;
        int minutes = time % 3600 / 60;
        int seconds = time % 60;
        if (hours > 0) {
            setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        }
    }
}
