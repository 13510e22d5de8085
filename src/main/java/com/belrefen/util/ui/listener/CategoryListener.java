package com.belrefen.util.ui.listener;

import android.view.View;

/**
 * 控件向其使用者发送的事件
 */
public interface CategoryListener {

    void onViewEvent(View view, int tag);
}
