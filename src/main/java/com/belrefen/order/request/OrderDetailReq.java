/*
 * Fetches the detail of one order by id. With isParseMore false it updates only payPrice on the
 * Order passed in; with it true it fills a new Order through parseMoreJson, leaving the caller's
 * object untouched, and that new Order is read through getOrder.
 */
package com.belrefen.order.request;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.pay.model.Order;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailReq extends AbsJsonNetThread {

	private final String ACT = "orderDetail";
	private Order order;
	private Map<String, String> map;
	private boolean isParseMore = false;

	public OrderDetailReq(INetEventListener lis, short requestCode,
			Order order, boolean isParseMore) {
		super(lis, requestCode);
		this.isParseMore = isParseMore;
		if (isParseMore) {
			this.order = new Order();
		} else {
			this.order = order;
		}
		map = new HashMap<String, String>();
		map.put("order_id", order.orderId);
		UrlSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_ORDER_BASE;
		return map;
	}

	@Override
	protected void decode(String w) throws Exception {
		// An empty reply returns early and leaves the order as it was.
		if (Utils.isStringEmpty(w)) {
			return;
		}
		JSONObject j = new JSONObject(w);
		JSONObject jj = j.optJSONObject("listReturn");
		if (isParseMore) {
			order.parseMoreJson(jj);
		} else {
			order.payPrice = jj.optDouble("payprice");
		}
	}

	public Order getOrder() {
		return order;
	}
}
