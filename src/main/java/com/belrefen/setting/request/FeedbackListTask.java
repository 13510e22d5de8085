/*
 * Requests one page of feedback entries from the settings URL and turns the JSON reply into
 * Communicate objects. getParams sends the page number with the list action. parse stores the
 * status and message, then builds commLists from the "data" array, so commLists stays null until a
 * reply has been parsed.
 */
package com.belrefen.setting.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.setting.model.Communicate;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getFanKuiList
 */
public class FeedbackListTask extends AbsNetThread {

	public List<Communicate> commLists;

	private final String ACT = "fankuiList";
	private int pageNum;
	private String msg;
	private int statusCode;

	public FeedbackListTask(INetEventListener l, short id, int pageNum) {
		super(l, id);
		this.url = UrlSet.URL_SETTING;
		this.pageNum = pageNum;
	}

	@Override
	protected Map<String, String> getParams() {
		param = new ArrayMap<String, String>();
		// The page number is sent as its decimal text, so 3 becomes "3".
		param.put("page_num", new StringBuilder(String.valueOf(pageNum))
				.toString());
		UrlSet.setDefParam(param, ACT);
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		statusCode = json.optInt("status");
		msg = json.optString("ret");

		JSONArray dataArrary = json.optJSONArray("data");
		// optJSONArray returns null when "data" is missing or not an array, and then length()
		// throws, so parse fails.
		int dataArrSize = dataArrary.length();
		commLists = new ArrayList<Communicate>();

		for (int i = 0; i < dataArrSize; i++) {
			Communicate comm = new Communicate();
			JSONObject dataObject = dataArrary.optJSONObject(i);
			comm.setUserContent(dataObject.optString("content"));
			comm.setMyContent(dataObject.optString("ret"));
			// The "stat" text becomes the integer item type, and a non-numeric value throws from
			// setItemType.
			comm.setItemType(dataObject.optString("stat"));
			comm.setsTime(dataObject.optLong("stime"));
			comm.setId(dataObject.optString("id"));
			commLists.add(comm);
		}
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
