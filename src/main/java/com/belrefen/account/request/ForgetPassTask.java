/*
 * Resets a password by sending phone, verification code, new password and code session id,
 * together with device details, to the member endpoint under the forgetPassword action. The
 * reply's numeric status and message are kept for the caller.
 */
package com.belrefen.account.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;
import com.umeng.message.UmengRegistrar;

import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPassTask extends AbsNetThread {

	private static final String ACTION = "forgetPassword";

	private String phone, code;
	private String password;
	private String code_sessionId;

	private String msg;
	private int netStatus;
    private Context context;

	public ForgetPassTask(Context context,String phone, String code, String password,
			String code_sessionId, INetEventListener mListener, short taskCode) {
		super(mListener, taskCode);
		this.phone = phone;
		this.code = code;
		this.password = password;
		this.code_sessionId = code_sessionId;
		// Only the application context is kept, so the task holds no reference to a short-lived
		// caller context such as an activity.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Map<String, String> getParams() {

		super.url = UrlSet.URL_MEMBER;

		Map<String, String> params = new ArrayMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("new_password", password);
		params.put("app_session_id", code_sessionId);
        params.put("device_type", "1");
        // Utils.getIMEI and UmengRegistrar both read context, so getParams needs context still
        // set.
        params.put("device_code",Utils.getIMEI(context));
        params.put("device_info", Build.MODEL);
        params.put("device_address", "");
        params.put("device_tokens", UmengRegistrar.getRegistrationId(context));

		UrlSet.setDefParam(params, ACTION);
		return params;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		// getInt and getString throw when status or ret is absent, leaving parse before msg is
		// set.
		netStatus = json.getInt("status");
		msg = json.getString("ret");

	}
	
	/**
	 * Drops the context reference, so getParams must have run before this.
	 */
	protected void onClose(){
		context = null;
	}

	public int getNetStatus() {
		return netStatus;
	}

	public String getMsg() {
		return msg;
	}
}
