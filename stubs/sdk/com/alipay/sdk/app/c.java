/*
 * Stand-in for the Alipay SDK (sign-in): H5AuthActivity's download listener (internal name c);
 * downloads nothing.
 */
package com.alipay.sdk.app;

import android.webkit.DownloadListener;

class c implements DownloadListener {

	c(H5AuthActivity activity) {
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
	}
}
