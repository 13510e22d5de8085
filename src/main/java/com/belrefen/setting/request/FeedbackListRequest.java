/*
 * Requests one page of the feedback thread from the settings endpoint and turns the JSON reply
 * into a list of FeedbackItem objects. The constructor fixes the page number, and buildParams
 * sends it with the common parameters under this action. onResponse then reads the overall status
 * and ret before rebuilding feedbackList from the data array.
 */
package com.belrefen.setting.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListRequest extends ApiRequest {
	private final String action = "fankuiList";
	private int status;
	private String ret;
	private int pageNum;
	public List<FeedbackItem> feedbackList;

	public FeedbackListRequest(EventReceiver handler, short orderCode, int num) {
		super(handler, orderCode);
		
		url = ApiUrls.settingUrl;
		pageNum = num;
	}

	@Override
	protected Map<String, String> buildParams() {
		param = new ArrayMap<String, String>();
		param.put("page_num", "" + pageNum);
		ApiUrls.putCommonParams(param, action);
		
		return param;
	}

	@Override
	protected void onResponse(String data) throws JSONException {
		// Logs the map that buildParams left in param, so the parameters must have been built
		// before a response is handled.
		Logger.info(url + CommonUtils.buildQuery(param) + "\n" + data);
		
		JSONObject json = new JSONObject(data);
		status = json.optInt("status");
		ret = json.optString("ret");
		JSONArray array = json.optJSONArray("data");
		int len = array.length();
		FeedbackItem item = null;
		// A new list is made on each response, so a later response replaces the earlier items
		// rather than appending to them.
		feedbackList = new ArrayList<FeedbackItem>();
		for(int i = 0; i < len; ++i) {
			item = new FeedbackItem();
			JSONObject index = array.optJSONObject(i);
			item.setContent(index.optString("content"));
			item.setRet(index.optString("ret"));
			item.setStat(index.optString("stat"));
			item.setTime(index.optLong("stime"));
			item.setId(index.optString("id"));
			
			feedbackList.add(item);
		}
	}

	public String getRet() {
		return ret;
	}

	public int getStatus() {
		return status;
	}
}
