/*
 * Asks the members endpoint to change the current member's password, sending the old and new
 * passwords with the shared user's membersId and the common parameters for the modifyPassword
 * action. The reply's status and ret are read with opt calls, so a missing key leaves 0 or an
 * empty string for the caller to check.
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

public class ChangePasswordRequest extends ApiRequest{
	private String oldPassword;
	private String newPassword;
	private int status;
	private String ret;
	
	
	public ChangePasswordRequest(String oldPassword, String newPassword , EventReceiver r , short eventId){
		super(r, eventId);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;
		Map<String, String> args =new ArrayMap<String, String>( );
		args.put("old_password", oldPassword);
		args.put("new_password", newPassword);
		// A membersId that was never set goes out as "0".
		args.put("members_id" , ""+User.getInstance().getMembersId());
		ApiUrls.putCommonParams(args, "modifyPassword");
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json =new JSONObject(result);
		ret = json.optString("ret");
		status = json.optInt("status");
	}
}
