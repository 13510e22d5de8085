/*
 * Fetches one page of exercise history for the current user's project and subject and turns the
 * data array into ExamHistory objects. getParams reads User.me() when called, and parse fills
 * mHistories on status 100 or sets msg otherwise.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamHistoryTask extends AbsNetThread {
	private static final String ACTION = "exerciesHistoryList";

	public List<ExamHistory> mHistories;
	public String msg;
	
	public int pageNum;
	
	public ExamHistoryTask(INetEventListener listener, short code, int pageNum){
		super(listener, code);
		this.pageNum = pageNum;
		url = UrlSet.URL_TIKU;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", User.me().getProjectId());
		param.put("subject_id", User.me().getSubjectId());
		param.put("page_num", pageNum+"");
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject rootJson = new JSONObject(result);
		if(rootJson.optInt("status") == 100){
			// Created before the array check, so a success with missing or empty data gives an
			// empty list. A failure leaves mHistories null and sets msg.
			mHistories = new ArrayList<ExamHistory>();
			JSONArray array = rootJson.optJSONArray("data");
			if(array == null  || array.length() <= 0){
				return;
			}
			JSONObject json;
			int length = array.length();
			for(int i = 0 ; i < length; i++){
				json = array.getJSONObject(i);
				mHistories.add(get(json));
			}
		}else{
			msg = rootJson.optString("ret");
		}
	}

	/**
	 * Absent fields fall back to 0 or an empty string through the opt getters; sub_time is read as
	 * a long.
	 */
	private ExamHistory get(JSONObject json)  {
		ExamHistory history = new ExamHistory();
		history.setPdid(json.optInt("pdid"));
		history.setProjectId(json.optInt("project_id"));
		history.setStatus(json.optInt("status"));
		history.setSubjectId(json.optInt("subject_id"));
		history.setSubTime(json.optLong("sub_time"));
		history.setTitle(json.optString("title"));
		history.setType(json.optInt("type"));
		return history;
	}
}
