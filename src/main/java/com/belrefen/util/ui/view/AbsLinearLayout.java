package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrefen.util.ui.listener.DialogListener;

/**
 * title: 列表项等可绑定数据的 LinearLayout
 */
public abstract class AbsLinearLayout extends LinearLayout {

    protected Context context;

    protected DialogListener eventListener;

    protected int position;

    /**
     * initViews 已调用 (布局加载完成时); 不经布局加载创建的子类自己调用后置为 true
     */
    protected boolean initialized;

    public AbsLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AbsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AbsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initListeners();
        initialized = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onRelease();
    }

    public void setUIEventListener(DialogListener listener) {
        this.eventListener = listener;
    }

    /**
     * 绑定数据
     *
     * @param data     数据
     * @param position 在列表中的位置
     */
    public void bind(Object data, int position) {
        this.position = position;
        bindData(data);
    }

    public int getPosition() {
        return position;
    }

    /**
     * 布局加载完成后查找子控件
     */
    protected abstract void initViews();

    protected abstract void bindData(Object data);

    /**
     * initViews 之后设置子控件的监听
     */
    protected void initListeners() {
    }

    protected void onRelease() {
    }
}
