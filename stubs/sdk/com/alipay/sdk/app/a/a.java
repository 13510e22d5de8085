/*
 * Stand-in for the Alipay SDK (sign-in): the SDK's event log (internal name a.a); records nothing.
 */
package com.alipay.sdk.app.a;

public class a {
	public static void a(String type, String name, String detail) {
	}
}
