/*
 * Saves profile details (province, work status and time type) to the member endpoint under
 * saveUserInfo, together with the shared User's project id, and keeps the reply's status and
 * message in public fields.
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
 * 保存个人信息
 *
 * */
public class InfoTask extends AbsNetThread {
	private static final String ACTION = "saveUserInfo";

	private String provice;
	private int career;
	private int time;

	/**
	 * Public fields filled by parse; statusCode stays 0 and msg null until a reply is parsed.
	 */
	public String msg;
	public int statusCode;

	public InfoTask(INetEventListener l, short taskCode, int career, int time,
			String provice) {
		super(l, taskCode);
		this.career = career;
		this.time = time;
		this.provice = provice;

		// The URL is fixed once in the constructor, unlike the other tasks here, which set it
		// inside getParams.
		super.url = UrlSet.URL_MEMBER;
	}

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> params = new ArrayMap<String, String>();
		params.put("city", provice);
		// career and time are sent as decimal strings, e.g. 2 becomes "2".
		params.put("workstatus", String.valueOf(career));
		params.put("time_type", String.valueOf(time));
		params.put("project_id", User.me().getProjectId());

		UrlSet.setDefParam(params, ACTION);
		return params;
	}

	@Override
	protected void parse(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		statusCode = json.getInt("status");
		msg = json.getString("ret");
	}

}
