/*
 * Changes the current member's phone number, sending the new number, the SMS code and the app
 * session id with the shared user's membersId under the modifyPhone action. Status and ret are
 * read with opt calls, so a reply without them gives 0 and an empty string.
 */
package com.belrefen.request;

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

public class ModifyPhoneRequest extends ApiRequest{
	private int status;
	private String ret;
	private String code;
	private String newPhone;
	private String appSessionId;
	
	/**
	 * 修改手机号
	 * 
	 * @param newPhone
	 * @param code
	 * @param appSessionId
	 * @param receiver
	 * @param eventId
	 */
	public ModifyPhoneRequest(String newPhone, String code, String appSessionId, EventReceiver receiver,
			 short eventId){
		super(receiver, eventId);
		this.code = code;
		this.newPhone = newPhone;
		this.appSessionId = appSessionId;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("new_phone", newPhone);
		args.put("code", code);
		// The password goes out as an empty string, paired with is_password set to "0" below.
		args.put("password", "");
		args.put("app_session_id", appSessionId);
		args.put("members_id", "" + User.getInstance().getMembersId());
		args.put("is_password", "0");

		ApiUrls.putCommonParams(args, "modifyPhone");
		// Logging happens after the common parameters are added, so the logged address includes
		// them.
		Logger.info(url + CommonUtils.buildQuery(args));
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.optInt("status");
		ret = json.optString("ret");
	}

	public String getRet() {
		return ret;
	}

	public int getStatus() {
		return status;
	}
}
