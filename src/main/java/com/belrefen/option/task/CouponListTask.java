/*
 * Fetches the current user's coupon list and turns the response into Coupon objects. buildParams
 * points the request at the user API and adds the login parameters for the key userCouponList;
 * onData parses the JSON array reply into the list that getCoupons returns to the fragment once
 * the result callback fires.
 */
package com.belrefen.option.task;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.option.model.Coupon;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表Task
 * 
 * 
 */
public class CouponListTask extends ApiRequest {

	private List<Coupon> coupons;
	private final String apiKey = "userCouponList";

	public CouponListTask(EventReceiver callback, short cmd) {
		super(callback, cmd);
		// Created here so getCoupons never returns null, even when onData returns early or is not
		// called.
		coupons = new ArrayList<Coupon>();

	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.userApiUrl;
		Map<String, String> map = new HashMap<String, String>();
		ApiUrls.putLoginParams(map, apiKey);
		Logger.warn(url, map);
		return map;
	}

	@Override
	protected void onData(String result) throws JSONException {
		// An empty reply leaves the list empty, which the fragment shows as its empty view.
		if (CommonUtils.isEmptyString(result)) {
			return;
		}
		// The reply must be a JSON array; anything else throws JSONException from this
		// constructor.
		JSONArray ob = new JSONArray(result);
		int len = ob.length();

		for (int i = 0; i < len; i++) {
			JSONObject item = ob.optJSONObject(i);
			Coupon coupon = new Coupon();
			// The opt getters fall back to "" or 0 for missing keys, so a partial object still
			// yields a Coupon.
			coupon.setKeycode(item.optString("keycode"));
			coupon.setStartTime(item.optLong("starttime"));
			coupon.setEndTime(item.optLong("endtime"));
			coupon.setOfferPrice(item.optInt("offerprice"));
			coupon.setProjDesc(item.optString("projDesc"));
			coupon.setNeedPrice(item.optInt("needPrice"));
			coupon.setUseCount(item.optInt("usecnt"));
			coupon.setTimeValid(item.optInt("istimevalid"));
			coupons.add(coupon);
		}
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

}
