/*
 * Sends a reservation for one live room and records the server's status and message. buildParams
 * supplies the room id, the shared bespeakLive parameters and tracking fields built from the app
 * name and version. onResponse then copies status and ret into public fields for the receiver to
 * read.
 */
package com.belrefen.zhibo.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约直播
 */
public class BespeakLiveRequest extends ApiRequest {
	public int status;
	public String ret;

	private String liveId;
	/**
	 * Used only inside buildParams and cleared there, so buildParams can run only once; a second
	 * call would dereference null at getString.
	 */
	private Context context;

	public String getRet() {
		return ret;
	}

	public BespeakLiveRequest(EventReceiver receiver, short what, String liveId, Context context) {
		super(receiver, what);
		this.liveId = liveId;
		this.context = context;
	}

	@Override
	protected Map<String, String> buildParams() {
		// url is the inherited field that the base request sends to.
		url = ApiUrls.zhiboUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("live_id", liveId);
		ApiUrls.putCommonParams(params, "bespeakLive");
		params.put("utm_source", context.getString(R.string.app_name));
		params.put("utm_medium", "android");
		params.put("utm_campaign", "");
		params.put("utm_term", "APP");
		params.put("utm_content", CommonUtils.getVersionName(context));
		// 参数构建完成后不再持有Context
		context = null;
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.info(result);
		JSONObject json = new JSONObject(result);
		// getInt and getString throw JSONException when either key is missing, and the exception
		// passes to whatever calls onResponse.
		status = json.getInt("status");
		ret = json.getString("ret");
	}
}
