/*
 * Sends a cancel request for one order id to the pay endpoint; the parameters are built once in
 * the constructor, getParams only sets the url before returning them, and decode reads nothing
 * from the reply.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.pay.model.Order;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 取消订单
 * 
 */
public class CancelOrderReq extends AbsJsonNetThread {

	private static final String ACT = "cancelOrder";
	private Map<String, String> map;

	public CancelOrderReq(INetEventListener lis, Order order, short requestCode) {
		super(lis, requestCode);
		map = new ArrayMap<String, String>();
		map.put("orderid", order.orderId);
		UrlSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_PAY;
		return map;
	}

	@Override
	protected void decode(String w) throws Exception {
		
	}

}
