package com.belrefen.util.net;

import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * title: 工作线程中的网络请求, 结束时在主线程回调 {@link EventReceiver}
 */
public abstract class ApiRequest extends AbsNetThread {

    /**
     * 错误位, 回调时与请求码相或; 网络异常为 0x4000
     */
    protected short errorState;

    public ApiRequest(final EventReceiver receiver, short code) {
        super(receiver == null ? null : new INetEventListener() {
            @Override
            public void onTaskBack(short which) {
                receiver.onTaskResult(which);
            }
        }, code);
    }

    @Override
    protected final Map<String, String> getParams() {
        return buildParams();
    }

    @Override
    protected final void parse(String data) throws Exception {
        onResponse(data);
        netCode |= errorState;
    }

    @Override
    protected final void parse(byte[] data) throws Exception {
        onBytes(data);
        netCode |= errorState;
    }

    @Override
    protected final void onException(Exception e) {
        errorState |= 0x4000;
        netCode |= errorState;
        onError(e);
    }

    protected abstract Map<String, String> buildParams();

    protected void onResponse(String response) throws Exception {
    }

    protected void onBytes(byte[] bytes) throws Exception {
    }

    protected void onError(Exception e) {
    }

    /**
     * 释放请求持有的引用; CommonUtils.close 在 cancel 之后调用
     */
    public void release() {
    }
}
