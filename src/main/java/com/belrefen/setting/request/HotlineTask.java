/*
 * Fetches the customer service phone number from the home URL with the getPhone action. It keeps a
 * built-in default number unless the reply reports success.
 */
package com.belrefen.setting.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 得到客服电话
 */
public class HotlineTask extends AbsNetThread {
	
	private String msg;
	private int statusCode;
	/**
	 * getHotLine returns this default until a successful reply replaces it.
	 */
	private String hotLine = "4001234567";

	public HotlineTask(INetEventListener mListener, short tag) {
		super(mListener, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_HOME;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("act", "getPhone");
		UrlSet.setDefParam(param, "getPhone");
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		statusCode = json.optInt("status");
		msg = json.optString("ret");
		// Only status 100 replaces the number with "data"; any other status keeps the earlier
		// value.
		if(statusCode == 100) {
			hotLine = json.optString("data");
		}
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getHotLine() {
		return hotLine;
	}

}
