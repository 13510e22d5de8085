/*
 * Sends a chosen province to the member endpoint under the saveUserInfo action and keeps the
 * reply's status and message for the listener to read.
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
 * 保存省份信息
 * */
public class CityTask extends AbsNetThread {

	private String city;

	private String msg;

	private String statusCode;

	public CityTask(String city, INetEventListener mListener, short taskCode) {
		super(mListener, taskCode);
		this.city = city;
	}

	@Override
	protected Map<String, String> getParams() {

		super.url = UrlSet.URL_MEMBER;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("city", city);
		// project_id comes from the shared User at build time, so its current selection is sent,
		// "5" unless changed.
		params.put("project_id", User.me().getProjectId());
		UrlSet.setDefParam(params, "saveUserInfo");

		return params;
	}

	@Override
	protected void parse(String jsonStr) throws Exception {

		JSONObject json = new JSONObject(jsonStr);
		// status is kept as a string here; getString throws when status or ret is missing, and the
		// exception leaves parse before msg is set.
		statusCode = json.getString("status");
		msg = json.getString("ret");

	}

	public String getMsg() {
		return msg;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

}
