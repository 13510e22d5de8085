/*
 * Changes the signed-in member's password by sending the old and new passwords with the shared
 * User's members id under modifyPassword, then keeps the reply's status and message.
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
 * 修改密码
 * 
 */
public class SetPassTask extends AbsNetThread {

	private static final String ACTION = "modifyPassword";

	/** 原密码 */
	private String old_pass;
	/** 新密码 */
	private String new_pass;

	private int netStatus;
	private String msg;

	public SetPassTask(String old_pass, String new_pass,
			INetEventListener listener, short taskCode) {
		super(listener, taskCode);
		this.old_pass = old_pass;
		this.new_pass = new_pass;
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
		params.put("old_password", old_pass);
		params.put("new_password", new_pass);
		// members_id is taken when params are built, so before any login or after logout it is
		// sent as "0".
		params.put("members_id", String.valueOf(User.me().getMembersId()));
		UrlSet.setDefParam(params, ACTION);

		return params;
	}

	@Override
	protected void parse(String result) throws Exception {

		JSONObject json = new JSONObject(result);
		// The opt readers leave msg "" and netStatus 0 for a reply lacking those keys rather than
		// throwing.
		msg = json.optString("ret");
		netStatus = json.optInt("status");
	}

}
