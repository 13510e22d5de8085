/*
 * Payment event with code PAY_EVENT; its constructor stores orderId and payAmount through setters
 * so they reach the payload.
 */
package com.sina.statistics.sdk.event;

import android.content.Context;

import com.sina.statistics.sdk.Constants;

public class PayEvent extends BaseEvent{

	public PayEvent(Context context,String orderId,String payAmount) {
		super(context, Constants.PAY_EVENT,orderId, payAmount);
		setOrderId(orderId);
		setPayAmount(payAmount);
	}
	
}
