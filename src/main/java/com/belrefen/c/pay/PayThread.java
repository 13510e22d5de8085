/*
 * Runs the SDK's PayTask with the signed order on its own thread and posts the raw result string
 * as message 2 to the payer's main-looper handler, which parses it.
 */
package com.belrefen.c.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayThread extends Thread {

	final AlipayPayer owner;
	final String orderInfo;

	PayThread(AlipayPayer owner, String orderInfo){
		this.owner = owner;
		this.orderInfo = orderInfo;
	}

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(owner.activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo, true);

        Message msg = owner.handler.obtainMessage();
        msg.what = 2;
        msg.obj = result;
        msg.sendToTarget();

    }
}
