package com.belrefen.util.net;

import com.belrefen.util.network.HttpUtil;

import java.util.Map;

/**
 * 在调用线程中同步执行的 HTTP 请求 (表单 POST、文件下载), 基于 {@link HttpUtil}
 */
public class RequestBuilder extends HttpUtil {

    /**
     * 下载进度回调, 即 {@link HttpUtil.DownloadListener}
     */
    public interface DownloadCallback extends HttpUtil.DownloadListener {
    }

    public RequestBuilder setParams(Map<String, String> params) {
        setParam(params);
        return this;
    }

    /**
     * POST 参数到 url, 返回响应文本
     */
    public String request(String url) throws Exception {
        return doPost(url);
    }
}
