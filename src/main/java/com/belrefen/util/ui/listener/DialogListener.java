package com.belrefen.util.ui.listener;

/**
 * 页面向托管者发送的事件
 */
public interface DialogListener {

    void onEvent(short eventId, Object... args);
}
