/*
 * Fetches a phone number from the other-services endpoint with the getPhone action and exposes it
 * through getPhone. getPhone returns the built-in default until a reply with status 100 replaces
 * it.
 */
package com.belrefen.setting.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRequest extends ApiRequest {
	private int status;
	private String ret;
	private String phone = "4000000000";
	
	public PhoneRequest(EventReceiver handler, short orderCode) {
		super(handler, orderCode);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.otherUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("act", "getPhone");
		ApiUrls.putCommonParams(params, "getPhone");
		
		return params;
	}

	@Override
	protected void onResponse(String data) throws JSONException {
		// Calls buildParams again only to log the query, which builds a fresh map and assigns url
		// once more.
		Logger.warnSection(url, buildParams(), data);
		JSONObject json = new JSONObject(data);
		status = json.optInt("status");
		ret = json.optString("ret");
		if(status == 100) {
			phone = json.optString("data");		
		}
	}

	public String getPhone() {
		return phone;
	}
}
