/*
 * Stand-in for the Alipay SDK (payment/sign-in): result strings (SDK-internal name p).
 * a holds the last auth result; a(code, memo, result) builds
 * "resultStatus={code};memo={memo};result={result}"; a() is the cancel result, b() the failed one.
 */
package com.alipay.sdk.app;

class p {

	static String a;

	static String a(int code, String memo, String result) {
		return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
	}

	static String a() {
		return a(q.CANCELED.a(), q.CANCELED.b(), "");
	}

	static String b() {
		return a(q.FAILED.a(), q.FAILED.b(), "");
	}
}
