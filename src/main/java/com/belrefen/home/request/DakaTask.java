/*
 * Sends the given project id with the "signIn" action to the daka URL. It then reads the reply's
 * "ret" text and "status" code. Only when the status is 100 does it also read the "sign" count and
 * copy the coupons object field by field into a Coupons instance. Callers read the results through
 * the getters and the public signNum after parsing has run.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.home.model.Coupons;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 签到 时与服务端通讯 项目名称: kjcy
 * 
 */
public class DakaTask extends AbsNetThread {
	private String pid;
	private static final String ACTION = "signIn";
	private String msg;// 返回状态值的结果
	private int statusCode;// 状态码
	private Coupons coupons;
	public int signNum;

	public DakaTask(String pid, INetEventListener mListener, short op_code) {
		super(mListener, op_code);
		this.pid = pid;
		delay = 0;
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_DAKA;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", pid);
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void parse(String json) throws Exception {
		JSONObject rootJson = new JSONObject(json);
		msg = rootJson.getString("ret");
		statusCode = rootJson.getInt("status");
		JSONObject jsdata=rootJson.getJSONObject("data");
		// On any status other than 100, signNum stays 0 and getCoupons returns null for a fresh
		// task, though msg and statusCode are already set.
		if (statusCode != 100) {
			return;
		}
		signNum = jsdata.getInt("sign");
		JSONObject jsonObject = jsdata.getJSONObject("coupons");
		coupons = new Coupons();
		coupons.setId(jsonObject.getString("id"));
		coupons.setCouponGroupId(jsonObject.getString("coupon_group_id"));
		coupons.setDays(jsonObject.getString("days"));
		coupons.setInfo(jsonObject.getString("info"));
		coupons.setName(jsonObject.getString("name"));
		coupons.setOfferPrice(jsonObject.getString("offerprice"));
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Coupons getCoupons() {
		return coupons;
	}

}
