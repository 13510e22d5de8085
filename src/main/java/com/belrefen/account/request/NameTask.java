/*
 * Saves a new nickname through the member endpoint's saveUserInfo action, tagged with the shared
 * User's project id, and exposes the reply's status and message as public fields.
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
 * 保存昵称
 * 
 */
public class NameTask extends AbsNetThread {
	public String name,msg;
	public int statusCode;

	public NameTask(String name, INetEventListener mListener, short taskCode) {
		super(mListener, taskCode);
		this.name = name;
	}

	@Override
	protected Map<String, String> getParams() {
		super.url = UrlSet.URL_MEMBER;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("nickname", name);
		params.put("project_id", User.me().getProjectId());
		UrlSet.setDefParam(params, "saveUserInfo");
		return params;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		// A missing status or ret makes getInt or getString throw out of parse.
		statusCode = json.getInt("status");
		msg = json.getString("ret");
	}
}
