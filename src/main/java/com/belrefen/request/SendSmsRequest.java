/*
 * Asks the server to send an SMS to a phone number under the sendMessage action, with tag sent as
 * text. On status 100 it keeps the sessionId from data, which getSessionId hands to the caller; on
 * other statuses sessionId stays null.
 */
package com.belrefen.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsRequest extends ApiRequest {
	private String phone;
	private int tag;
	// result
	private int status;
	private String ret;
	private String sessionId;

	public SendSmsRequest(String phone, int tag, EventReceiver receiver, short eventId) {
		super(receiver, eventId);
		this.phone = phone;
		this.tag = tag;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("tag", "" + tag);
		args.put("phone", phone);
		ApiUrls.putCommonParams(args, "sendMessage");
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.debug("result = " + result);
		JSONObject json = new JSONObject(result);
		status = json.getInt("status");
		ret = json.getString("ret");
		// A status 100 reply without data.sessionId throws JSONException after status and ret are
		// already set.
		if (status == 100) {
			sessionId = json.getJSONObject("data").getString("sessionId");
		}
	}
}
