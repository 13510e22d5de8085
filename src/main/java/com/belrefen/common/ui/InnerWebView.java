package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.belrefen.common.url.ApiUrls;

/**
 * 嵌在页面中的 WebView, 显示接口返回的 HTML 片段 (题干、解析、资讯正文)
 */
public class InnerWebView extends WebView {

    public InnerWebView(Context context) {
        super(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载 HTML 片段, 相对地址按接口地址解析
     */
    public void loadHtml(String html) {
        loadDataWithBaseURL(ApiUrls.apiBase(), html, "text/html", "UTF-8", null);
    }
}
