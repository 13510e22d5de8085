/*
 * Asks the member endpoint, through the sendMessage action, to send a verification code to a
 * phone, passing sendTag as tag. On status 100 it keeps the sessionId from the reply; otherwise
 * getSessionId stays null.
 */
package com.belrefen.account.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class SendCodeTask extends AbsNetThread {

	private static final String ACTION = "sendMessage";
	private String phone;
	private int sendTag;
	private int netStatus;
	private String msg;

	private String sessionId;

	public SendCodeTask(String phone, int sendTag, INetEventListener listener,
			short taskCode) {
		super(listener, taskCode);
		this.phone = phone;
		this.sendTag = sendTag;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getNetStatus() {
		return netStatus;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	protected Map<String, String> getParams() {
		super.url = UrlSet.URL_MEMBER;
		Map<String, String> params = new ArrayMap<String, String>();
		// sendTag is sent as its decimal string, e.g. 2 becomes "2".
		params.put("tag", String.valueOf(sendTag));
		params.put("phone", phone);
		UrlSet.setDefParam(params, ACTION);
		return params;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		netStatus = json.getInt("status");
		msg = json.getString("ret");
		// data and its sessionId are read only on status 100; getJSONObject or getString throws if
		// either is missing then.
		if (netStatus == 100) {

			JSONObject dataJson = json.getJSONObject("data");
			sessionId = dataJson.getString("sessionId");
		}
	}
}
