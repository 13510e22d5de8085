/*
 * Stand-in for the Alipay SDK (sign-in): the loading dialog (internal name widget.a); shows
 * nothing. a() = show, b() = dismiss.
 */
package com.alipay.sdk.widget;

import android.app.Activity;

public class a {

	public a(Activity activity, String message) {
	}

	public void a() {
	}

	public void b() {
	}
}
