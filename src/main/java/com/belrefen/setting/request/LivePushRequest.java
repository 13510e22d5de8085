/*
 * Sends a live-push setting value to the settings endpoint under the livePushSet action and
 * records the status and desc from the reply. The value is passed in through the constructor and
 * sent as setval.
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

public class LivePushRequest extends ApiRequest {

	private String value;
    private String status;
    private String desc;

    public LivePushRequest(EventReceiver handler, short orderCode, String setValue) {
		super(handler, orderCode);
		this.value = setValue;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.settingUrl;
		
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("act", "livePushSet");
		params.put("setval", value);
		
		ApiUrls.putCommonParams(params, "livePushSet");
		Logger.warn(url, params);
		
		return params;
	}

	@Override
	protected void onResponse(String data) throws JSONException {
		JSONObject object = new JSONObject(data);
		// Unlike the optString calls used in the other requests, getString throws JSONException
		// when status or desc is absent.
		status = object.getString("status");
		desc = object.getString("desc");
		
	}
	
}
