/*
 * Saves the user's city through the saveUserInfo action together with the shared user's project
 * id. The reply's status is kept as a string and only ret has a getter; a reply missing either key
 * throws JSONException.
 */
package com.belrefen.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCityRequest extends ApiRequest {
	private String status;
	private String ret;
	private String city;

	public SaveCityRequest(String city, EventReceiver receiver, short eventType) {
		super(receiver, eventType);
		this.city = city;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;	
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("city", city);
		// The project id is read from the shared user when parameters are built, not when the
		// request is created.
		args.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putCommonParams(args, "saveUserInfo");
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.getString("status");
		ret = json.getString("ret");
	}

	public String getRet() {
		return ret;
	}
}
