/*
 * Changes the bound phone number of the signed-in member. It sends the new number, its
 * verification code and the code session id to the member endpoint under modifyPhone, then keeps
 * the reply's status and message.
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
 * 绑定手机…修改手机号码
 *
 * */
public class MobilebindTask extends AbsNetThread {
	private static final String ACTION = "modifyPhone";
	private String newPhone;
	private String code;
    private String keyString;

	private int statusCode;
	private String msg;

	public MobilebindTask(String newPhone, String code,String keyString,
			INetEventListener mListener, short taskCode) {
		super(mListener, taskCode);
		this.code = code;
		this.newPhone = newPhone;
		this.keyString = keyString;
	}

	@Override
	protected Map<String, String> getParams() {
		super.url = UrlSet.URL_MEMBER;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("new_phone", newPhone);
		params.put("code", code);
		// No password is sent: password is empty and is_password is "0".
		params.put("password", "");
		params.put("app_session_id", keyString);
		// members_id is read from the shared User when params are built, so it is "0" before any
		// login or after logout.
		params.put("members_id", String.valueOf(User.me().getMembersId()));
		params.put("is_password", "0");

		UrlSet.setDefParam(params, ACTION);
		return params;
	}

	@Override
	protected void parse(String jsonStr) throws Exception {
		JSONObject json = new JSONObject(jsonStr);
		// optInt and optString give 0 and "" for absent fields instead of throwing, so a reply
		// without status reads as status 0.
		statusCode = json.optInt("status");
		msg = json.optString("ret");
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
