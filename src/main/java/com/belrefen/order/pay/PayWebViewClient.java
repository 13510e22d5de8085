/*
 * Intercepts page navigations in the payment WebView: URLs that CMBKeyboardFunc handles and URLs
 * of the Alipay wap gateway are consumed here, and all others load normally.
 */
package com.belrefen.order.pay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.belrefen.common.util.Logger;
import com.belrefen.order.task.OrderDetailTask;
import com.belrefen.util.AppController;

class PayWebViewClient extends WebViewClient {
	
	final PayWebFragment fragment;

	PayWebViewClient(PayWebFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.info("urlLoading : " + url);
		CMBKeyboardFunc cmb = new CMBKeyboardFunc(fragment.getActivity());
		boolean result = true;
		if (cmb.HandleUrlCall(view, url)) {
			AppController.getInstance().setRefreshTime(0, false);
			AppController.getInstance().setRefreshTime(2, false);
			AppController.getInstance().setRefreshTime(1, false);
		} else if (url.startsWith("http://wappaygw.alipay.com/")) {
			fragment.showLoading();
            fragment.detailTask = new OrderDetailTask(fragment, (short) 11, fragment.orderInfo, false);
            fragment.detailTask.start();
		} else {
			// Returning false lets the WebView load the URL itself.
			result = false;
		}
		return result;
	}

}
