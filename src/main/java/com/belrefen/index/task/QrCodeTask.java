package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONObject;

/**
 * 取二维码图片地址 (Other, kJCYPicQR)
 */
public class QrCodeTask extends ApiRequest {

	/** 只在 status 100 时赋值 */
	private String qrCodeUrl;

	public QrCodeTask(EventReceiver receiver, short code) {
		super(receiver, code);
		url = ApiUrls.otherUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		ApiUrls.putCommonParams(params, "kJCYPicQR");
		return params;
	}

	@Override
	protected void onResponse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		if (json.optInt("status") == 100) {
			qrCodeUrl = json.optString("data");
		}
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

}
