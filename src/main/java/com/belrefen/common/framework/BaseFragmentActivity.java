package com.belrefen.common.framework;

import android.support.v4.app.FragmentActivity;

/**
 * title: 所有页面的基础Activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 界面类型, 由启动时的 "KEY" 决定
     */
    protected short fragmentType;

    /**
     * 当前显示的页面
     */
    protected PageHandler pageHandler;

    /**
     * 页面允许时才关闭
     */
    @Override
    public void onBackPressed() {
        if (pageHandler == null || pageHandler.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onRelease();
    }

    /**
     * 在 onDestroy 时调用
     */
    protected void onRelease() {
    }
}
