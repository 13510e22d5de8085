/*
 * Logs in through a third-party account identified by openId, sending that account's nickname and
 * image plus device details under the otherLogin action. Unlike the other requests here, all
 * parameters and the URL are built once in the constructor, and buildParams only logs and returns
 * them. On status 100 the userInfo inside data becomes a new User; otherwise getUser returns null.
 */
package com.belrefen.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginRequest extends ApiRequest {
	private Map<String, String> params = new ArrayMap<String, String>();
	private User user;
	private int status;
	private String ret;

	public OtherLoginRequest(int platfrom, Context ctx, String openId, String nickname, String img, EventReceiver receiver, short eventId) {
		super(receiver, eventId);
		params.put("open_id", openId);
		// Only platform values 1, 2 and 3 are sent; any other value leaves the platfrom key out of
		// the request.
		if (platfrom == 1) {
			params.put("platfrom", "1");
		} else if (platfrom == 2) {
			params.put("platfrom", "2");
		} else if (platfrom == 3) {
			params.put("platfrom", "3");
		}
		params.put("other_nickname", nickname);
		params.put("other_img", img);
		params.put("device_type", "1");
		// A null context skips device_code instead of failing.
		if (ctx != null) {
			params.put("device_code", CommonUtils.getDeviceId(ctx));
		}
		params.put("device_info", Build.MODEL);
		params.put("device_address", "");
		ApiUrls.putCommonParams(params, "otherLogin");
		url = ApiUrls.membersUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		// The same map object is returned on each call, so anything added to it later is sent as
		// well.
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.getInt("status");
		ret = json.getString("ret");
		if (status == 100) {
			JSONObject jsonObject = json.getJSONObject("data").getJSONObject("userInfo");
			user = new User(jsonObject);
		}
	}

	public String getRet() {
		return ret;
	}

	public int getStatus() {
		return status;
	}

	public User getUser() {
		return user;
	}
}
