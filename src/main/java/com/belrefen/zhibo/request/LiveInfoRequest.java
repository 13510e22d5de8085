/*
 * Fetches the details of one live room for the signed-in user's project and subject. buildParams
 * sets the endpoint and parameters. onResponse reads status and ret, and builds a LiveRoom from
 * data.listReturn only when status is 100.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.model.LiveRoom;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间信息
 */
public class LiveInfoRequest extends ApiRequest {

	/** API请求状态，100为成功 */
	public int status;
	/** 直播间信息 */
	public LiveRoom liveRoom;
	/**
	 * 提示文字，status不为100时使用
	 */
	public String ret;

	/**
	 * Sent as live_id without any checks.
	 */
	private String liveId;

	public LiveInfoRequest(EventReceiver er, short what, String liveId) {
		super(er, what);
		this.liveId = liveId;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.zhiboUrl;
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		// Project and subject come from the User singleton when the parameters are built, not when
		// the request is created.
		params.put("project_id", User.getInstance().getProjectId());
		params.put("subject_id", User.getInstance().getSubjectId());
		params.put("live_id", liveId);
		ApiUrls.putCommonParams(params, "getLiveInfo");

		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.info(result);
		JSONObject json = new JSONObject(result);

		// Both keys are required: getInt and getString throw JSONException if either is absent.
		status = json.getInt("status");
		ret = json.getString("ret");

		// On any other status, liveRoom stays null and ret holds the message. On 100, a missing
		// data or listReturn object throws instead.
		if (status == 100) {
			String dataStr = "data";
			JSONObject dataJson = json.getJSONObject(dataStr);
			String apiResult = "listReturn";
			dataJson = dataJson.getJSONObject(apiResult);
			liveRoom = new LiveRoom(dataJson);
		}

	}

}
