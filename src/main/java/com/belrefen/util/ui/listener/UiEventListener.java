package com.belrefen.util.ui.listener;

/**
 * 控件或广播接收者发出的界面事件 (如音量变化、聊天面板操作)
 */
public interface UiEventListener {

    void onEvent(short eventId);
}
