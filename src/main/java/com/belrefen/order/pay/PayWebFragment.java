/*
 * Shows a web payment page for the order held by PayManager and, when that page navigates to the
 * Alipay wap gateway, switches to the native Alipay flow. PayWebViewClient intercepts that
 * navigation and starts an OrderDetailTask with id 11, which refreshes orderInfo.payPrice in
 * place. Its result reaches onTaskResult, which on success starts an AlipayKeyTask with id 13;
 * that result then builds an AlipayPayer, whose outcome comes back through onStatus. The fragment
 * shares orderInfo, progressBar and detailTask with its two web clients through package-private
 * fields, and canGoBack clears the shared order and destroys the WebView.
 */
package com.belrefen.order.pay;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.order.adapter.PayManager;
import com.belrefen.order.task.AlipayKeyTask;
import com.belrefen.order.task.OrderDetailTask;
import com.belrefen.order.OrderInfo;
import com.belrefen.c.pay.AlipayPayer;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.sina.statistics.sdk.SinaStatistics;

public class PayWebFragment extends TitleBarFragment implements AlipayPayer.PayCallback, EventReceiver {

    private WebView webView;
    /**
     * Shared with PayWebViewClient, which hands it to OrderDetailTask; that task overwrites
     * payPrice before the Alipay payment reads it.
     */
    OrderInfo orderInfo;
    ProgressBar progressBar;

    private String url;
    /**
     * Set by PayWebViewClient and nulled by canGoBack; onTaskResult drops a detail result that
     * arrives while it is null.
     */
    OrderDetailTask detailTask;
    private AlipayKeyTask payTask;

    @Override
    protected int getLayoutId() {
        return R.layout.gen_fm_webview;
    }

    @Override
    public void initData() {
        super.initData();
        orderInfo = PayManager.getInstance().order;
        // Without an order there is nothing to pay, so the activity closes before any view is set
        // up; the later task and payer callbacks dereference orderInfo.
        if (orderInfo == null) {
            finishActivity();
            return;
        }
        createBackButton();
        webView = (WebView) rootView.findViewById(R.id.web_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_progress_bar);
        // Removes any JavaScript interface registered under searchBoxJavaBridge_ before JavaScript
        // is enabled for the page.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new PayWebViewClient(this));
        webView.setWebChromeClient(new PayWebChromeClient(this));
        url = activity.getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.edu-portal.example";
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        setTitle(R.string.od_title);
        // Cookies are wiped before the first load, so the page starts without any stored session.
        initCookies();
        webView.loadUrl(url);
        Logger.info(url);
    }

    @SuppressLint("NewApi")
    private void initCookies() {
        // API 21 and later use CookieManager's asynchronous removal followed by flush; earlier
        // versions need CookieSyncManager created first and synced afterwards.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(getActivity().getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public boolean canGoBack() {
        // Clearing the shared order and detail task first means a detail result arriving later is
        // dropped by onTaskResult, and a new fragment reading PayManager finishes at once in
        // initData.
        PayManager.getInstance().order = null;
        detailTask = null;
        CommonUtils.hideKeyboard(activity);
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroyDrawingCache();
            // After destroy the WebView must not be used again; the method always returns true, so
            // the back button always finishes the activity.
            webView.destroy();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.belrefen.gensee.R.id.gen_btn_topleft:
                if (canGoBack()) {
                    finishActivity();
                }
                break;
        }
    }

    @Override
    public void onTaskResult(short taskId) {
        // response is compared with the task ids 11 and 13 given to the two tasks, and stateCode
        // picks the outcome, with 0 taken as success in both branches.
        short response = ApiRequest.getErrorCode(taskId);
        short stateCode = ApiRequest.getErrorType(taskId);
        switch (response) {
            // order detail task
            case 11:
                if (detailTask == null) {
                    break;
                }
                switch (stateCode) {
                    case 0:
                        // The loading indicator stays up here; the detail task has already
                        // refreshed orderInfo.payPrice, and this request uses the same order id.
                        payTask = new AlipayKeyTask(this, (short) 13, orderInfo.orderId);
                        payTask.start();
                        break;
                    case 8192:
                        // Only this branch clears the stored user and opens AccountActivity before
                        // showing the server message.
                        User.getInstance().clearUser(activity);
                        AccountActivity.start(activity, (short) 1);
                        hideLoading();
                        showToast(detailTask.ret);
                        break;
                    default:
                        hideLoading();
                        showToast(detailTask.ret);
                        break;
                }
                break;

            // alipay key task
            case 13:
                if (payTask == null) {
                    break;
                }
                switch (stateCode) {
                    case 0:
                        AlipayPayer payer = new AlipayPayer(activity);
                        // The partner id, seller id and key are the fields AlipayKeyTask
                        // decrypted; the course name fills both of the first two arguments, and
                        // the price goes as double text, e.g. 99.0 is passed as 99.0.
                        payer.setAccount(payTask.partnerId, payTask.sellerId, payTask.rsaPrivateKey);
                        payer.pay(orderInfo.courseName, orderInfo.courseName, "" + orderInfo.payPrice, orderInfo.orderId, this);
                        break;
                    case 4096:
                        hideLoading();
                        showToast(payTask.ret);
                        break;
                    case 8192:
                        hideLoading();
                        showToast(com.belrefen.zhibo.R.string.gen_logout);
                        // Unlike the detail branch, this one keeps the stored user and dispatches
                        // event 100 instead.
                        dispatchEvent((short) 100);
                        break;
                    default:
                        hideLoading();
                        showToast(com.belrefen.zhibo.R.string.gen_network_error);
                        break;
                }
                break;
        }
    }

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void onStatus(int status) {
        // The loading indicator shown when the gateway URL was intercepted stays up through both
        // tasks and the payer, and is hidden only here or in a failure branch.
        hideLoading();
        switch (status) {
            case 0:
                AnalyticsUtils.recordEvent(activity, "BuyCourse");
                // Income is recorded in hundredths and truncated: a payPrice of 19.99 gives
                // 1998.9999999999998, which the int cast turns into 1998.
                AnalyticsUtils.recordEvent(activity, "CourseIncome", (int) (orderInfo.payPrice * 100));
                SinaStatistics.getInstance().onPay(activity, orderInfo.orderId, orderInfo.payPrice + "");
                // Resets refresh times at indexes 0, 2 and 1, the same three that PayWebViewClient
                // resets after a URL that CMBKeyboardFunc handles.
                AppController.getInstance().setRefreshTime(0, false);
                AppController.getInstance().setRefreshTime(2, false);
                AppController.getInstance().setRefreshTime(1, false);
                showToast(getString(R.string.ke_hint_buy_success));
                finishActivity();
                break;
            // Codes 1 and 2 only show a message and leave the page open.
            case 1:
                showToast(getString(R.string.pay_submit));
                break;
            case 2:
                showToast(getString(R.string.pay_fail));
                break;
        }
    }
}
