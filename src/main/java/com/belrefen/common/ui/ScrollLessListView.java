package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不滚动的 ListView: 高度展开到全部内容, 放在可滚动的父布局中使用
 */
public class ScrollLessListView extends ListView {

    public ScrollLessListView(Context context) {
        super(context);
    }

    public ScrollLessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
