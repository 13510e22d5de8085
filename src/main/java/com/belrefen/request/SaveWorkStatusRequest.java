/*
 * Saves the work status, the expected exam time type and the city through the saveUserInfo action,
 * with the shared user's project id. The URL is set in the constructor while the parameters are
 * built later, so the project id is read when buildParams runs. Results land in the public status
 * and ret fields.
 */
package com.belrefen.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 保存工作状态
 * 
 */
public class SaveWorkStatusRequest extends ApiRequest {
	/** 工作状态 */
	private int workStatus;
	/** 预计参加考试时间 */
	private int timeType;
	/** 城市 */
	private String city;
	public int status;
	public String ret;

	public SaveWorkStatusRequest(EventReceiver receiver, short eventId, int workStatus, int timetype, String area) {
		super(receiver, eventId);
		this.workStatus = workStatus;
		timeType = timetype;
		city = area;
		url = ApiUrls.membersUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("city", city);
		// Both ints are sent as decimal text, so a workStatus of 2 becomes "2".
		args.put("workstatus", "" + workStatus);
		args.put("time_type", "" + timeType);
		args.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putCommonParams(args, "saveUserInfo");
		Logger.warn(url, args);
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.getInt("status");
		ret = json.getString("ret");
	}
}
