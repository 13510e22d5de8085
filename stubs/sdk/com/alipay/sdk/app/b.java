/*
 * Stand-in for the Alipay SDK (sign-in): H5AuthActivity's download listener (internal name b);
 * downloads nothing.
 */
package com.alipay.sdk.app;

import android.webkit.DownloadListener;

class b implements DownloadListener {

	b(H5AuthActivity activity) {
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
	}
}
