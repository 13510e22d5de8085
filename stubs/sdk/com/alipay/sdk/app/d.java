/*
 * Stand-in for the Alipay SDK (sign-in): H5AuthActivity's page-load timeout task (internal name d);
 * does nothing.
 */
package com.alipay.sdk.app;

class d implements Runnable {

	d(H5AuthActivity activity) {
	}

	@Override
	public void run() {
	}
}
