package com.belrefen.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrefen.common.R;

/**
 * 分段选择控件: 横排的 RadioButton 连成一条圆角边框, 选中段用主题色填充
 */
public class SegmentedRadioGroup extends RadioGroup {

    private float cornerRadius;

    private int borderWidth;

    private int tintColor;

    private int checkedTextColor;

    public SegmentedRadioGroup(Context context) {
        this(context, null);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedRadioGroup);
        cornerRadius = a.getDimension(R.styleable.SegmentedRadioGroup_cornerRadius, 4 * density);
        borderWidth = (int) a.getDimension(R.styleable.SegmentedRadioGroup_borderWidth, density);
        tintColor = a.getColor(R.styleable.SegmentedRadioGroup_tintColor, 0xff33b5e5);
        checkedTextColor = a.getColor(R.styleable.SegmentedRadioGroup_checkedTextColor, 0xffffffff);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    /**
     * 按位置给每一段设置背景与文字颜色: 首段圆左角, 末段圆右角
     */
    private void updateBackground() {
        int count = getChildCount();
        ColorStateList textColors = new ColorStateList(
                new int[][] { { android.R.attr.state_checked }, {} },
                new int[] { checkedTextColor, tintColor });
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            float left = i == 0 ? cornerRadius : 0;
            float right = i == count - 1 ? cornerRadius : 0;
            float[] radii = { left, left, right, right, right, right, left, left };
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[] { android.R.attr.state_checked }, createSegment(radii, tintColor));
            bg.addState(new int[] {}, createSegment(radii, 0));
            RadioButton button = (RadioButton) child;
            button.setBackgroundDrawable(bg);
            button.setTextColor(textColors);
        }
    }

    private GradientDrawable createSegment(float[] radii, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadii(radii);
        d.setColor(fillColor);
        d.setStroke(borderWidth, tintColor);
        return d;
    }
}
