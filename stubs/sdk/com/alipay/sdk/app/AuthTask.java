/*
 * Stand-in for the Alipay SDK (sign-in): only the lock that H5AuthActivity.finish() notifies.
 */
package com.alipay.sdk.app;

public class AuthTask {
	static final Object a_4 = new Object();
}
