/*
 * Shows a web payment page for the order held in OrderCtrl, and switches to native Alipay payment
 * when the page navigates to the Alipay wap gateway. onInit reads the pending order, configures
 * the WebView, clears cookies and loads the url from the launching intent.
 * shouldOverrideUrlLoading either lets the bank keyboard helper take a url or starts an
 * OrderDetailReq. onTaskBack then chains the results: a successful order detail starts a
 * PartnerInfoReq, whose keys configure a Pay object that reports the outcome through onPay.
 * canBack clears the shared pending order and tears down the WebView before the top-left button
 * closes the fragment.
 */
package com.belrefen.order.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cmb.pb.util.CMBKeyboardFunc;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.order.adapter.OrderCtrl;
import com.belrefen.order.request.OrderDetailReq;
import com.belrefen.order.request.PartnerInfoReq;
import com.belrefen.pay.ali.Pay;
import com.belrefen.pay.model.Order;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.sina.statistics.sdk.SinaStatistics;

public class PayWebFragment extends AbsTitledFragment implements
		INetEventListener, Pay.AlipayCallback {

	private WebView mWebView;

	private ProgressBar mProgressBar;

	private String mUrl;

	@Override
	protected int getBody() {
		return R.layout.gen_fm_webview;
	}

	private OrderDetailReq orderDetailReq;
	private PartnerInfoReq partnerInfoReq;
	private Order mOrder;

	@Override
	public void onInit() {
		super.onInit();
		// The order to pay is handed over through the OrderCtrl singleton; without one there is
		// nothing to pay, so the fragment closes before any view is touched.
		mOrder = OrderCtrl.getInstance().payOrder;
		if (null == mOrder) {
			finish();
			return;
		}
		addBackImage();
		mWebView = (WebView) root.findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) root.findViewById(R.id.web_progress_bar);

		// Drops the JavaScript interface registered under this name before JavaScript is enabled
		// below.
		mWebView.removeJavascriptInterface("searchBoxJavaBredge_");
		WebSettings webSettings = mWebView.getSettings();
		// 空间可自适应
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		// 按概览模式加载页面
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isUrl = false;

				// 银行消息
				CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(getActivity());
				// A new CMBKeyboardFunc is built for each navigation; when it claims the url,
				// BackgroundManager timers 0, 2 and 1 are reset, the same resets onPay does after
				// a successful payment.
				if (kbFunc.HandleUrlCall(view, url)) {
					BackgroundManager.getInstance().resetTime(0, false);
					BackgroundManager.getInstance().resetTime(2, false);
					BackgroundManager.getInstance().resetTime(1, false);

					isUrl = true;
				} else if (url
						.startsWith("http://wappaygw.alipay.com/")) {
					// 支付宝
					isUrl = true;
					// Gateway urls are not loaded; instead the order detail is fetched with
					// isParseMore false, so OrderDetailReq writes the current payPrice into mOrder
					// itself before onTaskBack continues the chain.
					showProgressDialog();
					orderDetailReq = new OrderDetailReq(PayWebFragment.this,
							CODE_ORDER_DETAIL, mOrder, false);
					orderDetailReq.start();
				}

				return isUrl;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (null != mProgressBar) {
					// At 100 the bar is hidden; any lower value shows a hidden bar again, so a
					// page loaded after a finished one shows progress again.
					if (newProgress == 100) {
						mProgressBar.setVisibility(View.GONE);
					} else {
						if (mProgressBar.getVisibility() == View.GONE) {
							mProgressBar.setVisibility(View.VISIBLE);
						}
						mProgressBar.setProgress(newProgress);
					}
				}
			}
		});
		mUrl = mActivity.getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = "http://www.courses.example";
		} else {
			if (!mUrl.startsWith("http")) {
				mUrl = "http://" + mUrl;
			}
		}
		setTitle(R.string.od_title);

		// Cookies are cleared before the first load, so the payment page starts without stored
		// cookies.
		clearCookies();
		mWebView.loadUrl(mUrl);
	}

	private void clearCookies() {
		// API 21 and later clear and flush through CookieManager alone; older versions need a
		// CookieSyncManager instance created before sync can be called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager.createInstance(getActivity()
					.getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public boolean canBack() {
		// Always returns true after releasing state: nulling orderDetailReq makes onTaskBack
		// ignore a late order-detail result, and the WebView is destroyed, so it must not be used
		// after this call.
		OrderCtrl.getInstance().payOrder = null;
		orderDetailReq = null;
		Utils.closeSoftInput(mActivity);
		if (null != mWebView) {
			mWebView.setVisibility(View.GONE);
			mWebView.stopLoading();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.clearFormData();
			mWebView.destroyDrawingCache();
			mWebView.destroy();

		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			if (canBack()) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Request codes given to the two requests; onTaskBack recovers them with getMaskedCode to tell
	 * which request finished.
	 */
	private static final short CODE_ORDER_DETAIL = 0x0b;
	private static final short CODE_PARTNER_INFO = 0x0d;

	@Override
	public void onTaskBack(short shellCode) {
		// shellCode carries both the request code and the result code; AbsJsonNetThread splits
		// them apart.
		int code = AbsJsonNetThread.getMaskedCode(shellCode);
		int retCode = AbsJsonNetThread.getResult(shellCode);

		switch (code) {
		case CODE_ORDER_DETAIL:
			if (null != orderDetailReq) {
				switch (retCode) {
				// Success chains to the partner key request for the same order id; the progress
				// dialog stays up until Pay reports back or a step fails.
				case 0:
					partnerInfoReq = new PartnerInfoReq(this,
							CODE_PARTNER_INFO, mOrder.orderId);
					partnerInfoReq.start();
					break;
				// Result 8192 logs the user out and opens the account screen with type 1 before
				// showing the server message.
				case 8192:
					User.me().logout(mActivity);
					AccountActivity.startMeByType(mActivity, (short) 1);
					hideProgressDialog();
					toast(orderDetailReq.msg);
					break;
				default:
					hideProgressDialog();
					toast(orderDetailReq.msg);
					break;
				}
			}
			break;
		case CODE_PARTNER_INFO:
			if (null != partnerInfoReq) {
				switch (retCode) {
				case 0:
					// The partner, seller and private key from the server configure Pay; the order
					// title serves as both subject and body, and this fragment receives the
					// outcome in onPay.
					Pay pay = new Pay(mActivity);
					pay.setPartnerInfo(partnerInfoReq.partner,
							partnerInfoReq.seller, partnerInfoReq.rsa_private);
					pay.pay(mOrder.title, mOrder.title, String.valueOf(mOrder.payPrice),
							mOrder.orderId, this);
					break;
				case 4096:
					hideProgressDialog();
					toast(partnerInfoReq.msg);
					break;
				// Result 8192 shows the logout notice and sends UI event 100; any other unlisted
				// code shows a generic network error.
				case 8192:
					hideProgressDialog();
					toast(com.belrefen.zhibo.R.string.gen_logout);
					sendUIEvent((short) 100);
					break;
				default:
					hideProgressDialog();
					toast(com.belrefen.zhibo.R.string.gen_network_error);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onCheckAccount(boolean result) {

	}

	@Override
	public void onPay(int payResult) {
		hideProgressDialog();
		switch (payResult) {
		// Result 0 records the purchase, sending income in hundredths (payPrice 12.5 gives 1250),
		// resets the timers and closes the page; results 1 and 2 only show a toast and keep the
		// page open.
		case 0:
			UmengEvent.onEvent(mActivity, "BuyCourse");
			UmengEvent.onEventValue(mActivity, "CourseIncome",
					(int) (mOrder.payPrice * 100));
			SinaStatistics.getInstance().onPay(mActivity, mOrder.orderId,
					String.valueOf(mOrder.payPrice));
			BackgroundManager.getInstance().resetTime(0, false);
			BackgroundManager.getInstance().resetTime(2, false);
			BackgroundManager.getInstance().resetTime(1, false);
			toast(getString(R.string.ke_hint_buy_success));
			finish();
			break;
		case 1:
			toast(getString(R.string.pay_submit));
			break;
		case 2:
			toast(getString(R.string.pay_fail));
			break;
		default:
			break;
		}
	}
}
