/*
 * Logs in with an account id and password plus the device push token, IMEI and model, posting to
 * the member endpoint under the login action. On a status of 100 it turns data.userInfo into a
 * User that getUser returns; any other status leaves getUser returning null.
 */
package com.belrefen.account.request;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号登录
 *
 * */
public class LoginTask extends AbsNetThread {

	private static final String ACTION = "login";

	private String id, password;

	private int netStatus;
	private String msg;
	private User user;

    /**设备推送token*/
    private String deviceToken;
    /**设备imei*/
    private String imei;

	public LoginTask(String id, String password, String imei, String deviceToken,
                     INetEventListener mListener, short taskCode) {
		super(mListener, taskCode);
		this.id = id;
		this.password = password;
        this.deviceToken = deviceToken;
        this.imei = imei;
	}

	@Override
	protected Map<String, String> getParams() {

		super.url = UrlSet.URL_MEMBER;

		Map<String, String> params = new ArrayMap<String, String>();
		params.put("account", id);
		params.put("password", password);
		// source is fixed to "36" and device_type to "1" for every login.
		params.put("source", "36");
        params.put("device_type", "1");
        params.put("device_tokens", deviceToken);
        params.put("device_code", imei);
        params.put("device_info", Build.MODEL);

		// Unlike the other request tasks here, this one adds the shared parameters with
		// setApideaArg rather than setDefParam.
		UrlSet.setApideaArg(params, ACTION);
		return params;
	}

	@Override
	protected void parse(String result) throws Exception {

		JSONObject json = new JSONObject(result);
		netStatus = json.getInt("status");
		msg = json.getString("ret");

		// Only status 100 carries data; even then getJSONObject throws if data or userInfo is
		// missing.
		if (netStatus == 100) {
			JSONObject dataJson = json.getJSONObject("data");
			JSONObject userJson = dataJson.getJSONObject("userInfo");

			// The User constructor reads User.me() for the subject id, creating the shared
			// instance if none exists.
			user = new User(userJson);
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
