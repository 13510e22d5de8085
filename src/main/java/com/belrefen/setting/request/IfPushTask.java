/*
 * Sends the push setting value given at construction to the settings URL under the livePushSet
 * action. It reads status and desc from the reply as strings.
 */
package com.belrefen.setting.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置是否推送功能
 */
public class IfPushTask extends AbsNetThread {
	private String setval;
	private String statusCode;
	private String msg;

	public IfPushTask(INetEventListener listener, short netId, String set) {
		super(listener, netId);
		this.setval = set;
		
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_SETTING;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("act", "livePushSet");
		param.put("setval", setval);
		UrlSet.setDefParam(param, "livePushSet");
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		// Unlike optString, getString throws when a key is missing, so a reply without "status" or
		// "desc" makes parse fail; the status is kept as text, not a number.
		statusCode = json.getString("status");
		msg = json.getString("desc");
	}

	public String getMsg() {
		return msg;
	}

	public String getStatusCode() {
		return statusCode;
	}

}
