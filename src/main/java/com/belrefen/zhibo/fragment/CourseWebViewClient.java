/*
 * Keeps link navigation inside the summary WebView: each requested URL is loaded into the same
 * view and reported as handled.
 */
package com.belrefen.zhibo.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CourseWebViewClient extends WebViewClient {

	final CourseDetailFragment fragment;

	CourseWebViewClient(CourseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
