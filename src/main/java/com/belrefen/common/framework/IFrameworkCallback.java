package com.belrefen.common.framework;

import com.belrefen.util.ui.adapter.IUIEventListener;

/**
 * 界面框架回调
 * 所有的回调都由特定的界面框架在特定的时机调用，用于提醒具体使用者需要处理的事件
 *
 *
 */
interface IFrameworkCallback {

    /**
     * 界面初始化
     */
    void onInit();

    /**
     * 界面关闭
     */
    void onClose();

    /**
     * 是否可在可处理物理返回键
     *
     * @return
     */
    boolean canBack();

    /**
     * 设置回调上报事件监听器
     * @param UIListener
     */
    void setUIListener(IUIEventListener UIListener);
}
