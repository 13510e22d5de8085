/*
 * Stand-in for the Alipay SDK (payment): no payment is made. pay() always answers failed,
 * "resultStatus={4000};memo={...};result={}".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return p.a(q.FAILED.a(), "payment unavailable (stand-in)", "");
	}
}
