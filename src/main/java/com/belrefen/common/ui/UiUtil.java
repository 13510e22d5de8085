package com.belrefen.common.ui;

import android.app.Activity;

/**
 * 界面工具
 */
public final class UiUtil {

    /**
     * 对话框页面已启动: 不做切换动画, 与关闭时一致
     */
    public static void onDialogStarted(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    private UiUtil() {
    }
}
