/*
 * Requests one page of the user's orders and turns each element of the listReturn array into an
 * Order through Order.parseJson, exposed afterwards by getOrders.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.pay.model.Order;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class OrderListReq extends AbsJsonNetThread {

	private static final String ACT = "myOrder";
	private List<Order> orders;
	private Map<String, String> map;

	public OrderListReq(INetEventListener lis, int page, short requestCode) {
		super(lis, requestCode);
		map = new ArrayMap<String, String>();
		map.put("page_num", String.valueOf(page));
		UrlSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_PAY;
		return map;
	}

	@Override
	protected void decode(String w) throws Exception {
		// orders stays null, not empty, when the reply is empty or has no listReturn array, so
		// getOrders returns null in both cases; an array of length zero gives an empty list.
		if (Utils.isStringEmpty(w)) {
			return;
		}
		JSONObject j = new JSONObject(w);
		JSONArray jj = j.optJSONArray("listReturn");

		if (null == jj) {
			return;
		}
		orders = new ArrayList<Order>();
		for (int i = 0; i < jj.length(); i++) {
			JSONObject jo = jj.getJSONObject(i);
			Order order = new Order();
			order.parseJson(jo);
			orders.add(order);
		}
	}

	public List<Order> getOrders() {
		return orders;
	}
}
