/*
 * Loads one page of the rooms the logged-in user has signed up for, or of their playback list. It
 * extends the framework ApiRequest rather than the net one the other requests use, adds login
 * parameters in buildParams and parses the reply in onData. Every parsed room is kept, with no
 * filtering by status.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.model.LiveRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已报直播请求
 */

public class MyLiveListRequest extends ApiRequest {

	public List<LiveRoom> rooms;
	private int pageNum;
	private boolean isPlayback;

	public MyLiveListRequest(EventReceiver er, short what, int page,
			boolean isPlayback) {
		super(er, what);
		this.pageNum = page;
		this.isPlayback = isPlayback;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.zhiboUrl;
		ArrayMap<String, String> requestMap = new ArrayMap<String, String>();
		ApiUrls.putLoginParams(requestMap, "getMyLiveList");
		requestMap.put("page_num", String.valueOf(pageNum));
		// Sends 1 or 0, whereas LiveListRequest sends an empty string when not in playback mode.
		requestMap.put("is_playback", String
				.valueOf(isPlayback ? 1 : 0));
		Logger.warn(url, requestMap);
		return requestMap;
	}

	@Override
	protected void onData(String result) throws JSONException {
		// An empty reply returns early and leaves rooms untouched.
		if (CommonUtils.isEmptyString(result)) {
			return;
		}

		// listReturn is read from the top level of the reply, not under data; getJSONArray throws
		// JSONException when the key is missing or is not an array.
		JSONObject json = new JSONObject(result);

		// 对象解析开始
		JSONArray array = json.getJSONArray("listReturn");
		if (array == null || array.length() <= 0) {
			return;
		}
		// Created only after a non-empty array is found, so rooms stays null on an empty page.
		rooms = new ArrayList<LiveRoom>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject adjson = array.getJSONObject(i);
			LiveRoom item = new LiveRoom(adjson);
			rooms.add(item);
		}
		// 对象解析完毕
	}
}
