/*
 * Fetches one page of completed course orders, with backlive set from showAll, and parses the
 * whole reply itself: status 100 yields a list of Zhibo objects built from data.listComplete, and
 * any other status stores the ret string in msg.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiboOrderTask extends AbsNetThread {

	private boolean showAll;

	private int page;

	public int netStatus;

	public List<Zhibo> zhiboOrders;

	public String msg;

	public ZhiboOrderTask(INetEventListener lis, short code, int page,
			boolean showAll) {
		super(lis, code);
		this.page = page;
		this.showAll = showAll;
		url = UrlSet.URL_PAY;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("page_num", page + "");
		param.put("type", "course");
		param.put("backlive", showAll ? "1" : "0");
		UrlSet.setDefParam(param, "accessCompleteOrder");
		return param;
	}

	@Override
	protected void parse(String w) throws Exception {
		JSONObject rootJson = new JSONObject(w);
		netStatus = rootJson.optInt("status");
		if (netStatus == 100) {
			// The list is created before the data checks, so status 100 always leaves zhiboOrders
			// non-null, empty when data or listComplete is missing or empty; other statuses leave
			// it null.
			zhiboOrders = new ArrayList<Zhibo>();
			rootJson = rootJson.optJSONObject("data");
			if (null == rootJson) {
				return;
			}
			JSONArray array = rootJson.optJSONArray("listComplete");
			if (array == null || array.length() <= 0) {
				return;
			}
			for (int j = array.length(), i = 0; i < j; i++) {
				JSONObject json = array.getJSONObject(i);
				Zhibo zb = new Zhibo(json);
				zhiboOrders.add(zb);
			}
		} else {
			msg = rootJson.optString("ret");
		}
	}
}
