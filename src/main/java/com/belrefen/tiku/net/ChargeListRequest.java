/*
 * Fetches one page of paid live lessons for the current project and subject from the live-class
 * URL, sending fixed is_finish and charges flags. Each element of listReturn in the response is
 * parsed into a LiveLesson.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.tiku.model.LiveLesson;

public final class ChargeListRequest extends ApiRequest {

	/**
	 * 收费列表
	 */
	public List<LiveLesson> chargeList;
	/**
	 * Method name passed to ApiUrls.putCommonParams.
	 */
	private String apiMethod = "getListLive";
	private int pageNum;

	/**
	 * Built with no receiver and request code 0; pageNum is the page to fetch.
	 */
	protected ChargeListRequest(int pageNum) {
		// The constructor is protected and the class is final, so only classes in this package can
		// create it.
		super(null, (short) 0);
		this.pageNum = pageNum;
		url = ApiUrls.zhiboUrl;
	}

	@Override
	protected final Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", User.getInstance().getProjectId());
		params.put("subject_id", User.getInstance().getSubjectId());
		params.put("is_finish", "1");
		params.put("charges", "1");
		// pageNum is sent as it is, so its starting value follows whatever the server expects.
		params.put("page_num", pageNum + "");
		ApiUrls.putCommonParams(params, apiMethod);
		return params;
	}

	@Override
	protected final void onData(String data) throws JSONException {

		JSONObject mJSONObject = new JSONObject(data);
		JSONArray itemJSONArray = mJSONObject.optJSONArray("listReturn");
		JSONObject itemJsonObject = null;
		LiveLesson item = null;
		// chargeList stays null when listReturn is missing or empty, so callers must check for
		// null rather than for an empty list.
		if (null != itemJSONArray && itemJSONArray.length() > 0) {
			chargeList = new ArrayList<LiveLesson>();
			for (int i = 0; i < itemJSONArray.length(); i++) {
				itemJsonObject = itemJSONArray.getJSONObject(i);
				item = new LiveLesson();
				item.fillFromJson(itemJsonObject);
				chargeList.add(item);
			}
		}

	}
}
