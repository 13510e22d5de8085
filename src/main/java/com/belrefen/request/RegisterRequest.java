/*
 * Registers a new member with phone, SMS code, username and password under the register action. On
 * status 100 the reply's userInfo gives both the new User and the registration gift fields, which
 * callers read from the public registeredGift and giftUrl; on any other status these stay false
 * and null and getUser returns null.
 */
package com.belrefen.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends ApiRequest {
	private String phone;
	private String code;
	private String username;
	private String password;
	private String sessionId;
	// result
	private int status;
	private String ret;
	private User user;
	
	public boolean registeredGift;
	public String giftUrl;

	public RegisterRequest(String phone, String code, String username, String pwd,
			String sessionId, EventReceiver receiver, short eventId) {
		super(receiver, eventId);
		this.phone = phone;
		this.code = code;
		this.username = username;
		this.password = pwd;
		this.sessionId = sessionId;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("phone", phone);
		args.put("code", code);
		args.put("username", username);
		args.put("password", password);
		// The same session id goes out as both session_id and app_session_id.
		args.put("session_id", sessionId);
		args.put("app_session_id", sessionId);
		ApiUrls.putCommonParams(args, "register");
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.debug("register: " +result);
		JSONObject json = new JSONObject(result);
		status = json.getInt("status");
		ret = json.getString("ret");
		if (status == 100) {
			JSONObject jsonObject = json.getJSONObject("data")
					.getJSONObject("userInfo");
			// registeredGift is true only when the server sends 1, so a missing key reads as
			// false, and a missing giftUrl gives an empty string.
			registeredGift = jsonObject.optInt("registeredGift") == 1;
			giftUrl = jsonObject.optString("giftUrl");
			// The gift keys are read from the same userInfo object that the User constructor then
			// reads.
			user = new User(jsonObject);
		}
	}

	public User getUser() {
		return user;
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}
}
