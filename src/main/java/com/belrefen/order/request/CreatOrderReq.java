/*
 * Builds the create-order request from an Order and, on success, writes the server's order id and
 * record id back into that same Order object. All parameters are fixed in the constructor;
 * getParams only points the request at the pay endpoint.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.pay.model.Order;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 创建订单
 * 
 */
public class CreatOrderReq extends AbsJsonNetThread {

	private final String ACT = "createOrder";

	/**
	 * 订单号
	 */
	public String orderId = "";

	private Map<String, String> param;
	private Order mOrder;

	public CreatOrderReq(INetEventListener lis,Order order,boolean isHaveBill, short requestCode) {
		super(lis, requestCode);
		this.mOrder = order;
		param = new ArrayMap<String, String>();

		param.put("price", new StringBuilder(String.valueOf(order.payPrice)).toString());
		param.put("user_name", order.userName);
		param.put("user_phone", order.userPhone);
		param.put("project_id", User.me().getProjectId());
		// Invoice fields are sent only when isHaveBill is true; bill_address takes the order's
		// street value.
		if (isHaveBill) {
			param.put("bill_title", order.billTitle);
			param.put("bill_name", order.billName);
			param.put("bill_code", order.billPostcode);
			param.put("bill_phone", order.billPhone);
			param.put("bill_remark", order.billRemark);
			param.put("bill_address", order.billStreet);
		}

		// order.type picks what is bought: 1 sends live_id with ret=1, 2 sends paper_id under the
		// user's subject with type paper, and any other value sends the order's own subject and
		// course ids with type course; infoId fills live_id or paper_id.
		if (1 == order.type) {
			param.put("ret", "1");
			param.put("live_id",
					new StringBuilder(String.valueOf(order.infoId))
							.toString());
		} else if (2 == order.type) {
			param.put("subject_id", User.me().getSubjectId());
			param.put("paper_id",
					new StringBuilder(String.valueOf(order.infoId))
							.toString());
			param.put("type", "paper");
		} else {
			param.put("subject_id", String.valueOf(order.subjectId));
			param.put("course_id",
					new StringBuilder(String.valueOf(order.courseId))
							.toString());
			param.put("type", "course");
		}
		param.put("editorsnote", "alipay.native");
		UrlSet.setDefParam(param, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_PAY;
		return param;
	}

	@Override
	protected void decode(String result) throws Exception {
		JSONObject jb = new JSONObject(result);
		// optString gives an empty string for an absent key, so the caller's Order then holds
		// empty ids rather than null.
		orderId = jb.optString("order_id");
		mOrder.orderId = orderId;
		mOrder.id = jb.optString("rid");
	}
}
