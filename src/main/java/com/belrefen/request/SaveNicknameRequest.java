/*
 * Saves a new nickname through the saveUserInfo action with the shared user's project id, leaving
 * the results in the public status and ret fields; a reply missing either key throws
 * JSONException.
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

public class SaveNicknameRequest extends ApiRequest {
	/** 昵称 */
	public String nickname;
	public int status;
	public String ret;

	public SaveNicknameRequest(String nickname, EventReceiver receiver, short eventId) {
		super(receiver, eventId);
		this.nickname = nickname;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("nickname", nickname);
		// The project id is read from the shared user at build time, so a project change made
		// after construction is still sent.
		args.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putCommonParams(args, "saveUserInfo");
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.getInt("status");
		ret = json.getString("ret");
	}

}
