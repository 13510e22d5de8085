/*
 * Submits one user feedback message to the settings endpoint together with the device model and
 * the app's version name, then keeps the status and ret from the reply for callers to read through
 * the getters. The device details are read once, at construction. buildParams sets the target URL
 * itself and logs the full query before returning the map.
 */
package com.belrefen.setting.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends ApiRequest {
	private String content;
	private String phoneModel;
	private String version;
	private int status;
	private String ret;
	
	public FeedbackRequest(Context c, String content, EventReceiver h, short orderCode) {
		super(h, orderCode);
		
		this.content = content;
		phoneModel = Build.MODEL;
		version = CommonUtils.getVersionName(c);
	}
	
	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.settingUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("content", content);
		params.put("phoneModel", phoneModel);
		params.put("version", version);
		// The action name passed here selects the submit call, while the list request uses its own
		// action name on the same settings URL.
		ApiUrls.putCommonParams(params, "fankui");
		Logger.info(url + CommonUtils.buildQuery(params));
				
		return params;
	}

	@Override
	protected void onResponse(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		// A missing status reads as 0 and a missing ret as an empty string.
		status = json.optInt("status");
		ret = json.optString("ret");
	}
	
	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}
}
