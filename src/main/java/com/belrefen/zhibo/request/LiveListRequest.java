/*
 * Loads one page of the live-room list, or the playback list, and keeps only rooms that are not
 * living. The constructor stores the page and mode, and buildParams turns them into request
 * parameters. onResponse then parses the reply into rooms, and status and ret are available
 * through getters.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.model.LiveRoom;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间列表请求
 * 
 */
public final class LiveListRequest extends ApiRequest {

	/**
	 * Null until a status-100 reply arrives; after that, a list that may be empty.
	 */
	public ArrayList<LiveRoom> rooms;
	private int status;
	private String ret;

	private boolean isPlayback;
	private int pageNum;

	public LiveListRequest(EventReceiver er, short what, boolean isPlayback, int page) {
		super(er, what);
		this.pageNum = page;
		this.isPlayback = isPlayback;
	}

	@Override
	protected final Map<String, String> buildParams() {
		url = ApiUrls.zhiboUrl;
		// 参数
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("act", "getListLive");
		params.put("project_id", User.getInstance().getProjectId());
		params.put("page_num", pageNum + "");
		// is_finish and charges are always sent as 0.
		params.put("is_finish", 0 + "");
		params.put("charges", 0 + "");
		// Playback mode sends "1"; otherwise the parameter is an empty string rather than "0".
		params.put("is_playback", isPlayback ? "1" : "");

		ApiUrls.putCommonParams(params, "getListLive");
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.info(result);
		// A null reply leaves rooms, status and ret unchanged.
		if (result == null) {
			return;
		}
		JSONObject json = new JSONObject(result);
		// optInt and optString default to 0 and an empty string, so a reply without these keys is
		// treated as a failure and rooms stays null.
		status = json.optInt("status");
		ret = json.optString("ret");
		// 请求成功
		if (status == 100) {
			JSONObject dataJson = json.optJSONObject("data");
			// Created before the null checks, so a successful reply with no data or an empty
			// listReturn still yields an empty list rather than null.
			rooms = new ArrayList<LiveRoom>();
			if (dataJson == null) {
				return;
			}

			JSONArray array = dataJson.optJSONArray("listReturn");
			if (array == null || array.length() <= 0) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				// Example: entries with nowStatus 3, 4 and 5 produce three rooms, but only the
				// status-3 room is added. isLiving is true for 4 and 5, including a 4 that the
				// constructor turned into 5.
				LiveRoom room = new LiveRoom(array.getJSONObject(i));
				// 直播间的列表不显示正在播放中的数据
				if (!room.isLiving()) {
					rooms.add(room);
				}
			}
			// 对象解析完毕
		}
	}

	public String getRet() {
		return ret;
	}

	public int getStatus() {
		return status;
	}

}
