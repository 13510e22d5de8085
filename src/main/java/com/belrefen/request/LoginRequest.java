/*
 * Logs in with account and password, sending device code, push tokens and the device model under
 * the login action, using the login parameter set rather than the common one. On status 100 the
 * userInfo object inside data becomes a new User, which takes its project and subject from the
 * shared user; for any other status getUser stays null.
 */
package com.belrefen.request;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends ApiRequest {
	private String account;
	private String password;
	private String deviceTokens;
	private String deviceCode;
	private User user;
	// result
	private int status;
	private String ret;

	public LoginRequest(String account, String pwd, String deviceCode, String deviceTokens, EventReceiver receiver, short eventId) {
		super(receiver, eventId);
		this.account = account;
		this.password = pwd;
		this.deviceTokens = deviceTokens;
		this.deviceCode = deviceCode;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;
		Map<String, String> args =new ArrayMap<String, String>( );
		args.put("account", account);
		args.put("password", password);
		args.put("source", "36");
		args.put("device_type", "1");
		args.put("device_tokens", deviceTokens);
		args.put("device_code", deviceCode);
		args.put("device_info", Build.MODEL);
		ApiUrls.putLoginParams(args, "login");
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.getInt("status");
		ret = json.getString("ret");
		// A status 100 reply that lacks data or data.userInfo throws JSONException, and user then
		// stays null.
		if (status == 100) {
			JSONObject jsonObject = json.getJSONObject("data").getJSONObject("userInfo");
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
