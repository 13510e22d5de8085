/*
 * Hosts a full-screen WebView that loads the "url" extra for an authorization page and ends the
 * activity when the page asks to quit, when the user backs out or after a failed load. WebClient
 * watches every navigation and sets shared state: loadFailed for the back key, the loading dialog
 * and the 30-second timeout task around each page load, and p.a before leaving. Each exit goes
 * through the overridden finish(), which wakes whatever thread waits on AuthTask.a_4's monitor.
 * This includes the early exits in onCreate.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.j.j;

import java.lang.reflect.Method;
import java.net.URLDecoder;

/**
 * A full-screen WebView activity that cannot run without a "url" extra accepted by j.b.
 */
@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {

    private WebView webView;
    private Handler handler;
    /**
     * Set by WebClient.onReceivedError and never cleared, so one failed load changes how the back
     * key behaves for the rest of the activity.
     */
    private boolean loadFailed;
    com.alipay.sdk.widget.a loadingDialog;
    /**
     * When true, the next SSL error is accepted once and the flag is reset, so it covers a single
     * error only.
     */
    boolean sslProceed;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url;
        try {
            Bundle b = getIntent().getExtras();
            // Any early finish() here still runs notifyAuthTask, so a waiting AuthTask is released
            // even when the page never loads.
            if (b == null) {
                finish();
                return;
            }

            url = b.getString("url");
        } catch (Exception e) {
            finish();
            return;
        }
        if (!j.b(url)) {
            finish();
            return;
        }

        // requestWindowFeature must run before setContentView, so this call stays ahead of
        // building the layout.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        handler = new Handler(getMainLooper());
        LinearLayout.LayoutParams lly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout l = new LinearLayout(getApplicationContext());
        l.setOrientation(LinearLayout.VERTICAL);
        setContentView(l, lly);

        webView = new WebView(getApplicationContext());
        // The same LayoutParams object is reused; weight 1 makes the WebView fill the vertical
        // LinearLayout.
        lly.weight = 1;
        webView.setVisibility(View.VISIBLE);
        l.addView(webView, lly);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString() + j.c(getApplicationContext()));
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        int textSize = webSettings.getMinimumFontSize();
        // Raises the minimum font size by 8 over the WebView's current value rather than setting a
        // fixed size.
        textSize += 8;
        webSettings.setMinimumFontSize(textSize);
        webSettings.setAllowFileAccess(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new WebClient());
        webView.setDownloadListener(new b(this));

        webView.loadUrl(url);
        webView.setDownloadListener(new c(this));

        if (Build.VERSION.SDK_INT >= 7) {
            try {
                // Enables DOM storage through reflection, and any failure is swallowed.
                Method m = webView.getSettings().getClass().getMethod("setDomStorageEnabled", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), true);
                }
            } catch (Exception e) {
                // If it fails, some H5 features may not work.
            }
        }

        try {
            // Tries the direct calls first; if they throw, the same three names are removed
            // through reflection, and any failure there is ignored.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            try {
                Method m = webView.getClass().getMethod("removeJavascriptInterface", String.class);
                if (m != null) {
                    m.invoke(webView, "searchBoxJavaBridge_");
                    m.invoke(webView, "accessibility");
                    m.invoke(webView, "accessibilityTraversal");
                }
            } catch (Throwable e1) {
            }
        }

        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * <p>返回键：页面可回退且加载失败时以网络错误结束，不可回退时以取消结束</p>
     */
    @Override
    public void onBackPressed() {
        // When history exists, the key does nothing unless a load has failed, and the WebView is
        // not sent back.
        if (webView.canGoBack()) {
            if (loadFailed) {
                q nr = q
                        .a(q.NETWORK_ERROR.a());
                p.a = p.a(nr.a(), nr.b(), "");
                finish();
            }
        } else {
            // With no history, the back key always finishes after assigning p.a from p.a().
            p.a = p.a();
            finish();
        }
    }

    @Override
    public void finish() {
        notifyAuthTask();
        super.finish();
    }

    /**
     * <p>唤醒等待授权结果的 AuthTask</p>
     */
    private static void notifyAuthTask() {
        // Notifies under the monitor's lock, as Object.notify requires; an exception from notify
        // is ignored.
        Object obj = AuthTask.a_4;
        synchronized (obj) {
            try {
                obj.notify();
            } catch (Exception e) {
            }
        }
    }

    final class WebClient extends WebViewClient {
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            com.alipay.sdk.app.a.a.a("net", "SSLAUTHError", "证书错误");
            // Either accepts this error once because sslProceed is set, or hands the handler to e
            // on the UI thread.
            if (sslProceed) {
                sslErrorHandler.proceed();
                sslProceed = false;
            } else {
                runOnUiThread(new e(this, sslErrorHandler));
            }
        }
        
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // Lowercases both sides, so these prefixes match in any letter case.
                if (url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())) {
                    try { // 校验支付宝客户端签名后唤起客户端
                        j.a h = j.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
                        if (h != null) {
                            String sign = j.a(h.a);
                            // Launching continues only when j.a found the package and j.a(h.a) is
                            // null or equal to this fixed string; any other non-null value is
                            // logged, and nothing else happens.
                            if (sign != null && !TextUtils.equals(sign, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649") ) {
                                com.alipay.sdk.app.a.a.a("biz", "ClientSignError", sign);
                            } else {
                                if (url.startsWith("intent://platformapi/startapp")) {
                                    url = url.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                H5AuthActivity.this.startActivity(intent);
                            }
                        }
                    } catch (Throwable e) {
                    }
                } else if (TextUtils.equals(url, "sdklite://h5quit") ||
                        TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {
                    p.a = p.a();
                    finish();
                } else if (url.startsWith("sdklite://h5quit?result=")) {
                    try {
                        String subStr = url.substring(url.indexOf("sdklite://h5quit?result=") + 24);
                        // A missing or non-numeric end code throws here and lands in the catch,
                        // which assigns p.b().
                        int endCode = Integer.parseInt(subStr.substring(subStr.lastIndexOf("&end_code=") + 10));
                        if (endCode == q.SUCCEEDED.a()) {
                            // The whole URL is decoded before the result is cut out, so the result
                            // is taken from between the prefix and the last "&end_code=" in the
                            // decoded text.
                            url = URLDecoder.decode(url);
                            String result = url.substring(url.indexOf("sdklite://h5quit?result=") + 24, url.lastIndexOf("&end_code="));
                            q nr = q.a(endCode);
                            p.a = p.a(nr.a(), nr.b(), result);
                        } else {
                            q nr = q.a(q.FAILED.a());
                            p.a = p.a(nr.a(), nr.b(), "");
                        }
                    } catch (Exception e) {
                        p.a = p.b();
                    }
                    // Whatever branch set p.a, h is posted to the UI thread afterwards.
                    runOnUiThread(new h(this));
                } else {
                    // Other URLs are loaded in the same WebView; returning true keeps WebView from
                    // handling any navigation on its own.
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) { // 加载超时时的处理
            showLoading();
            // Each page start posts another timeout, and onPageFinished's removeCallbacks removes
            // every pending copy of timeoutTask.
            handler.postDelayed(timeoutTask, 30000);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            hideLoading();
            handler.removeCallbacks(timeoutTask);
        }
    }

    private Runnable timeoutTask = new d(this);

    /**
     * 用来显示loading相关内容
     */
    private void showLoading() {
        // The dialog is created lazily. If showing it throws, the reference is dropped so the next
        // page start builds a new one.
        if (loadingDialog == null) {
            loadingDialog = new com.alipay.sdk.widget.a(this, "正在加载");
        }

        try {
            loadingDialog.a();
        } catch (Exception e) {
            loadingDialog = null;
        }
    }

    /**
     * 取消显示loading相关内容
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.b();
        }

        // Always cleared, so each page load shows a freshly built dialog.
        loadingDialog = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (webView != null) {
            webView.removeAllViews();
            try {
                // Views are removed before destroy(), and any Throwable from destroy() is ignored.
                webView.destroy();

            } catch (Throwable e) {
            }

            webView = null;

            webView = null;
        }
    }
}
