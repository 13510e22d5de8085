package com.belrefen.util.ui.dialog;

/**
 * 对话框按钮的回调, 由 CustDialogActivity.registerCallback 登记, 交给下一个弹出的对话框
 */
public interface DialogCallback {

    /**
     * @param id      按钮事件: {@link DefaultDialogView#EVENT_YES} 或 {@link DefaultDialogView#EVENT_NO}
     * @param groupId 对话框类型 (启动时的 "TYPE")
     * @param topicId 回调登记的时间
     */
    void onExamEvent(int id, int groupId, long topicId);
}
