/*
 * Requests one system message by its id from the settings endpoint with the "accessSysMsg" action.
 * It keeps only the reply's "ret" text and numeric "status", which callers read through the
 * getters after parse has run.
 */
package com.belrefen.index.model;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class SysInfoDetailTask extends AbsNetThread {

	private String msg;
	private int statusCode;

	private int sysId;

	public SysInfoDetailTask(INetEventListener mListener, short tag, int sysId) {
		super(mListener, tag);
		this.sysId = sysId;
		url = UrlSet.URL_SETTING;

	}

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> param = new ArrayMap<String, String>();
		param.put("sys_id", sysId + "");

		UrlSet.setDefParam(param, "accessSysMsg");
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);

		// Both values use opt lookups, so a reply without "ret" gives an empty string and one
		// without "status" gives 0 instead of throwing.
		msg = json.optString("ret");
		statusCode = json.optInt("status");
		if ("100".equals(statusCode)) {

		}

	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
