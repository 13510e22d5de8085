/*
 * Mirrors WebView load progress onto the PayWebFragment's progress bar by reading the fragment's
 * package-private progressBar field directly.
 */
package com.belrefen.order.pay;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayWebChromeClient extends WebChromeClient {
	
	final PayWebFragment fragment;
	
	PayWebChromeClient(PayWebFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(fragment.progressBar!=null){
			// At 100 the bar hides; any lower value shows it again if hidden, so a later page load
			// after a finished one shows progress again.
			if (newProgress == 100) {
				fragment.progressBar.setVisibility(View.GONE);
			} else {
				if(fragment.progressBar.getVisibility() == View.GONE){
					fragment.progressBar.setVisibility(View.VISIBLE);
				}
				fragment.progressBar.setProgress(newProgress);
			}
		}
	}

}
