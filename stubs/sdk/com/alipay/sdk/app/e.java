/*
 * Stand-in for the Alipay SDK (sign-in): H5AuthActivity's SSL-error decision (internal name e);
 * always cancels the load, no certificate error is let through.
 */
package com.alipay.sdk.app;

import android.webkit.SslErrorHandler;

class e implements Runnable {

	private final SslErrorHandler handler;

	e(H5AuthActivity.WebClient client, SslErrorHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.cancel();
	}
}
