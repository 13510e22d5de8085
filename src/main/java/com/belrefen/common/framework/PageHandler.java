package com.belrefen.common.framework;

import com.belrefen.util.ui.listener.DialogListener;

/**
 * Package-private; the activities in this package use it to hand themselves to their page fragment
 * as DialogListener.
 */
interface PageHandler {

    void setListener(DialogListener callback);

    /**
     * 页面数据加载动作
     */
    void onDataLoad();

    boolean canGoBack();

}
