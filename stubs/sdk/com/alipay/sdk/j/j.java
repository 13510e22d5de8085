/*
 * Stand-in for the Alipay SDK (sign-in): utilities (internal name j.j). b(url) refuses every auth
 * page, so H5AuthActivity closes at once; c() adds nothing to the user agent; a(ctx, pkg) finds no
 * verified Alipay client (null); a(bytes) gives the hex form of a signature.
 */
package com.alipay.sdk.j;

import android.content.Context;

public class j {

	/** Package facts of an installed client: a = its signature bytes. */
	public static class a {
		public byte[] a;
	}

	public static boolean b(String url) {
		return false;
	}

	public static String c(Context context) {
		return "";
	}

	public static a a(Context context, String packageName) {
		return null;
	}

	public static String a(byte[] signature) {
		if (signature == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte x : signature) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
