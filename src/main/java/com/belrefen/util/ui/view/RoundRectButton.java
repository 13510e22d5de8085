package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角矩形按钮: 背景按普通/按下/不可用三种状态填充颜色
 */
public class RoundRectButton extends TextView {

    private int normalColor;

    private int pressedColor;

    private int disabledColor;

    /** 圆角半径 (px) */
    private int corner;

    public RoundRectButton(Context context) {
        super(context);
    }

    public RoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 三种状态的背景色
     */
    public void setColors(int normal, int pressed, int disabled) {
        normalColor = normal;
        pressedColor = pressed;
        disabledColor = disabled;
        updateBackground();
    }

    /**
     * 各状态同一背景色
     */
    public void setBgColor(int color) {
        setColors(color, color, color);
    }

    public void setCorner(int corner) {
        this.corner = corner;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { -android.R.attr.state_enabled }, createShape(disabledColor));
        bg.addState(new int[] { android.R.attr.state_pressed }, createShape(pressedColor));
        bg.addState(new int[] {}, createShape(normalColor));
        setBackgroundDrawable(bg);
    }

    private GradientDrawable createShape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(corner);
        return d;
    }
}
