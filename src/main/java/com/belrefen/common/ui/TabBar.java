package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * 横向标签栏: 等分的文字标签, 选中项高亮并在下方画一条指示线
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

    public interface OnTabCheckedChangeListener {
        /**
         * 用户点选了另一个标签
         */
        void onTabChanged(TabBar bar, int position);
    }

    private final Paint indicatorPaint = new Paint();

    private int currentIndex = -1;

    private int indicatorHeight;

    private OnTabCheckedChangeListener listener;

    public TabBar(Context context) {
        super(context);
        init();
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(getResources().getColor(R.color.app_main_color));
    }

    public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 标签栏左右留白 (px)
     */
    public void setHorizontalPadding(int padding) {
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    /**
     * 重建标签, 选中第一项
     */
    public void setTabs(String[] tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentIndex = -1;
        setSelectionIndex(0);
    }

    /**
     * 选中一项, 不通知监听者
     */
    public void setSelectionIndex(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(getResources().getColor(i == index
                    ? R.color.app_main_color : R.color.gen_txt_normal_content));
        }
        invalidate();
    }

    public int getCurrentDisplayIndex() {
        return currentIndex;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index != currentIndex) {
            setSelectionIndex(index);
            if (listener != null) {
                listener.onTabChanged(this, index);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentIndex >= 0 && currentIndex < getChildCount()) {
            View tab = getChildAt(currentIndex);
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(),
                    getHeight(), indicatorPaint);
        }
    }
}
