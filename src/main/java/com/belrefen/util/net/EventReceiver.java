package com.belrefen.util.net;

/**
 * 请求结束后在主线程收到的回调
 */
public interface EventReceiver {

    /**
     * @param code 请求码, 与 {@link ApiRequest#errorState} 的错误位相或
     */
    void onTaskResult(short code);
}
