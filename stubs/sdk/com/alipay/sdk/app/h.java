/*
 * Stand-in for the Alipay SDK (sign-in): H5AuthActivity's after-result task (internal name h);
 * does nothing (the stand-in opens no auth page, see j.b).
 */
package com.alipay.sdk.app;

class h implements Runnable {

	h(H5AuthActivity.WebClient client) {
	}

	@Override
	public void run() {
	}
}
