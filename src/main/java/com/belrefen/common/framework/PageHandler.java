/*
 * Contract that host activities use to give a page its DialogListener and to query canGoBack.
 */
package com.belrefen.common.framework;

import com.belrefen.util.ui.listener.DialogListener;

interface PageHandler {

    void setListener(DialogListener callback);

    /**
     * 在 onDestroy 时调用, 释放页面的任务和数据
     */
    void onRelease();

    boolean canGoBack();

}
