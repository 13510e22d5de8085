/*
 * Registers an account from phone, verification code, username and password, posting to the member
 * endpoint under the register action. On status 100 it reads data.userInfo into a User and also
 * records whether a registration gift came with it, plus the gift image URL.
 */
package com.belrefen.account.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号注册
 * 
 * */
public class RegisterTask extends AbsNetThread {

	private static final String ACTION = "register";

	private String phone, code, username, password, sessionId;
	private String msg;
	private int netStatus;

	public boolean hasGift;
	public String giftImageUrl;

	private User user;

	public RegisterTask(String phone, String code, String username,
			String password, String sessionId, INetEventListener mListener,
			short taskCode) {
		super(mListener, taskCode);
		this.phone = phone;
		this.code = code;
		this.username = username;
		this.password = password;
		this.sessionId = sessionId;
	}

	@Override
	protected Map<String, String> getParams() {

		super.url = UrlSet.URL_MEMBER;

		Map<String, String> params = new ArrayMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("username", username);
		params.put("password", password);
		// The same session id is sent under both session_id and app_session_id.
		params.put("session_id", sessionId);
		params.put("app_session_id", sessionId);

		UrlSet.setDefParam(params, ACTION);
		return params;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		netStatus = json.getInt("status");
		msg = json.getString("ret");

		// Other statuses leave user null, hasGift false and giftImageUrl null.
		if (netStatus == 100) {
			JSONObject dataJson = json.getJSONObject("data");
			JSONObject userJson = dataJson.getJSONObject("userInfo");

			// registeredGift must be exactly 1 for hasGift; 0, other numbers or an absent key give
			// false, and a missing giftUrl gives "".
			hasGift = userJson.optInt("registeredGift") == 1;
			giftImageUrl = userJson.optString("giftUrl");
			
			this.user = new User(userJson);
		}
	}

	public User getUser() {
		return user;
	}

	public int getNetStatus() {
		return netStatus;
	}

	public String getMsg() {
		return msg;
	}

}
