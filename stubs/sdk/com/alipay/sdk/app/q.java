/*
 * Stand-in for the Alipay SDK (payment/sign-in): result codes (SDK-internal name q) with Alipay's
 * codes and memos. a() gives the code, b() the memo, a(int) the constant for a code (FAILED if
 * unknown).
 */
package com.alipay.sdk.app;

enum q {
	SUCCEEDED(9000, "处理成功"),
	FAILED(4000, "系统繁忙，请稍后再试"),
	CANCELED(6001, "用户取消"),
	NETWORK_ERROR(6002, "网络连接异常");

	private final int code;
	private final String memo;

	q(int code, String memo) {
		this.code = code;
		this.memo = memo;
	}

	int a() {
		return code;
	}

	String b() {
		return memo;
	}

	static q a(int code) {
		for (q r : values()) {
			if (r.code == code) {
				return r;
			}
		}
		return FAILED;
	}
}
