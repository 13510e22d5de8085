/*
 * Fetches one page of system messages from the settings endpoint with the "listSysMsg" action and
 * turns the "data" array into Sysinfo objects. getParams builds the request from the page given to
 * the constructor and the current user's project id. parse then fills msg and statusCode, and on
 * status 100 also the list that getInfos returns.
 */
package com.belrefen.index.model;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息的任务类
 */
public class SysInfoTask extends AbsNetThread {

	private static final String ACTION = "listSysMsg";
	private int page;
	private String msg;
	private int statusCode;
	private List<Sysinfo> list;

	public SysInfoTask(INetEventListener mListener, short tag, int page) {
		super(mListener, tag);
		this.page = page;
		url = UrlSet.URL_SETTING;
	}

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> param = new ArrayMap<String, String>();
		// The refresh time is always sent as 0.
		param.put("refresh_time", 0 + "");
		param.put("page", page + "");
		param.put("project_id", User.me().getProjectId());

		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject rootJson = new JSONObject(result);
		msg = rootJson.optString("ret");
		statusCode = rootJson.optInt("status");
		// Only status 100 builds the list; any other status leaves it null, so getInfos returns
		// null in that case.
		if (statusCode == 100) {
			list = new ArrayList<Sysinfo>();
			Sysinfo info;
			JSONObject json;
			JSONArray jsonArray = rootJson.getJSONArray("data");
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				json = jsonArray.getJSONObject(i);
				info = new Sysinfo();
				// sysId is read with getInt, so an entry without it makes parse throw, while the
				// other fields fall back to empty strings or 0.
				info.setId(json.getInt("sysId"));
				info.setTitle(json.optString("sysTitle"));
				info.setUrl(json.optString("sysUrl"));
				info.setContent(json.optString("sysSummary"));
				info.setDate(json.optString("sysDate"));
				info.setType(json.optInt("sysType"));
				// A mark of 0 counts as read, and a missing mark also reads as 0, so it is treated
				// as read too; any other value means unread.
				info.setReaded(json.optInt("mark") == 0 ? true : false);
				list.add(info);
			}
		}

	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public List<Sysinfo> getInfos() {
		return list;
	}
}
