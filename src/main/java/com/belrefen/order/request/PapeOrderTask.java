/*
 * Fetches one page of completed paper orders and turns each entry of listComplete into a
 * PaperOrder holding its PaperItem children. Parameters are built afresh on each getParams call,
 * while the url is fixed in the constructor.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.order.model.PaperItem;
import com.belrefen.order.model.PaperOrder;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PapeOrderTask extends AbsJsonNetThread {
	private int page;
	public List<PaperOrder> pagerOrders;

	public PapeOrderTask(INetEventListener lis, short code, int page) {
		super(lis, code);
		this.page = page;
		url = UrlSet.URL_PAY;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("page_num", page + "");
		param.put("type", "paper");
		UrlSet.setDefParam(param, "accessCompleteOrder");
		return param;
	}

	@Override
	protected void decode(String w) throws Exception {
		JSONObject j = new JSONObject(w);
		JSONArray array = j.optJSONArray("listComplete");
		// pagerOrders stays null when listComplete is missing or empty, so callers see null rather
		// than an empty list.
		if (array == null || array.length() <= 0) {
			return;
		}
		pagerOrders = new ArrayList<PaperOrder>();
		for (int j2 = array.length(), i = 0; i < j2; i++) {
			JSONObject temp = array.getJSONObject(i);
			pagerOrders.add(get(temp));
		}
	}

	/**
	 * Maps one order object; absent numbers become 0 and absent strings empty, except item status,
	 * which defaults to -1. A missing or empty paper_mj array gives an order with no items, and
	 * entries that are not objects are skipped.
	 */
	private PaperOrder get(JSONObject j) {
		PaperOrder order = new PaperOrder();
		order.setTitle(j.optString("paper_title"));
		order.setCourseId(j.optInt("courseId"));
		order.setOrderId(j.optString("orderId"));
		order.setPrice(j.optDouble("payPrice"));
		JSONArray array = j.optJSONArray("paper_mj");
		if (array == null || array.length() <= 0) {
			return order;
		}
		for (int j2 = array.length(), i = 0; i < j2; i++) {
			JSONObject temp = array.optJSONObject(i);
			if (temp == null) {
				continue;
			}
			PaperItem item = new PaperItem();
			item.setPagerId(temp.optInt("paper_id"));
			item.setTitle(temp.optString("title"));
			item.setStatus(temp.optInt("status", -1));
			item.setPdid(temp.optInt("pdid"));
			item.setType(temp.optInt("type"));
			order.addItem(item);
		}
		return order;
	}
}
