/*
 * Sends one feedback text to the settings URL, along with the device model and the app version
 * name taken at construction. It stores the status code and message parsed from the JSON reply.
 * getParams sets the URL and fills the request map, parse reads the reply, and the getters return
 * what parse stored.
 */
package com.belrefen.setting.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackTask extends AbsNetThread {

	private final static String ACTION = "fankui";
	private String content;
	private String phoneModel;
	private String version;
	private String msg;

	private int statusCode;

	public FeedBackTask(Context context, String content, INetEventListener l,
			short id) {
		super(l, id);
		this.content = content;
		this.phoneModel = Build.MODEL;
		this.version = Utils.getVersionName(context);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_SETTING;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("content", content);
		param.put("phoneModel", phoneModel);
		param.put("version", version);
		// setDefParam adds the shared default parameters for the "fankui" action into the same
		// map.
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		// optInt yields 0 when "status" is absent or not numeric.
		statusCode = json.optInt("status");
		msg = json.optString("ret");
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
