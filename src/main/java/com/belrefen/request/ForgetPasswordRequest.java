/*
 * Resets a forgotten password using the phone, the SMS code, a caller-supplied app session id and
 * device details, under the forgetPassword action. The application context is used only to read
 * the device id and the Umeng registration id while parameters are built, and release drops it, so
 * buildParams has to run before release.
 */
package com.belrefen.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;
import com.umeng.message.UmengRegistrar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordRequest extends ApiRequest {
	private String phone;
	private String code;
	private String newPassword;
	private String appSessionId;
	private int status;
	private String ret;
	private Context context;

	public ForgetPasswordRequest(Context ctx, String phone, String code, String newPassword, String appSessionId, EventReceiver receiver,
			short eventId) {
		super(receiver, eventId);
		this.phone = phone;
		this.code = code;
		this.newPassword = newPassword;
		this.appSessionId = appSessionId;
		// The application context is kept instead of the given one, so an Activity passed in is
		// not held past its life.
		context = ctx.getApplicationContext();
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.membersUrl;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("phone", phone);
		args.put("code", code);
		args.put("new_password", newPassword);
		args.put("app_session_id", appSessionId);
		args.put("device_type", "1");
		args.put("device_code", CommonUtils.getDeviceId(context));
		args.put("device_info", Build.MODEL);
		args.put("device_address", "");
		args.put("device_tokens", UmengRegistrar.getRegistrationId(context));
		ApiUrls.putCommonParams(args, "forgetPassword");
		return args;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// getInt and getString throw JSONException when status or ret is missing, so an incomplete
		// reply fails instead of leaving defaults.
		status = json.getInt("status");
		ret = json.getString("ret");
	}
	
	@Override
	public void release() {
		// After this, buildParams would pass a null context to the device id and registration
		// lookups.
		context = null;
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}
}
