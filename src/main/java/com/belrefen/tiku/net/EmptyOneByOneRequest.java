/*
 * Asks the question-bank URL to clear one-to-one test or practice data for one chapter, sending
 * the chapter id as "icid" and the type string as given, then copies the reply's status and "ret"
 * message into public fields.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 清空一对一测验数据，或者一对一练习数据
 */
public class EmptyOneByOneRequest extends ApiRequest {
    /**
     * 清空一对一的章节id
     */
    private int categoryId;

    /**
     * 清空测验或者练习
     */
    private String type;

	public String message;

	public int status;

	public EmptyOneByOneRequest(EventReceiver receiver, short requestID, int categoryId, String type) {
		super(receiver, requestID);
		this.categoryId = categoryId;
		this.type = type;

		url = ApiUrls.tikuUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("icid", categoryId + "");
		params.put("type", type);

		ApiUrls.putCommonParams(params, "emptyOnebyOneData");
		return params;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		// buildParams runs again here only so the request can be logged beside its reply; it
		// builds a new map, common parameters included, on every call.
		Logger.warnSection(url, buildParams(), result);
		JSONObject json = new JSONObject(result);
		status = json.optInt("status");
		message = json.optString("ret");
	}
}
