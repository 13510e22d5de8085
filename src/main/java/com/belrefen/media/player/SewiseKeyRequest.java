/*
 * Builds a key request to the course learning endpoint from a VideoInfo and, on response, decrypts
 * the returned key into sewiseKey. The constructor computes a signing token from the current
 * user's student and session ids, and onData later splits that token into the AES key and IV.
 */
package com.belrefen.media.player;

import android.util.SparseIntArray;

import com.belrefen.model.User;
import com.belrefen.c.pay.Base64Codec;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.AesUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取sewise播放器的key
 */
public class SewiseKeyRequest extends ApiRequest {

	public String               sewiseKey;
	private String              apiMethod = "getSewiseKey";
	private HashMap<String, String> params;
	private String          sign;

	public SewiseKeyRequest(EventReceiver rc, short cmd, VideoInfo data) {
		super(rc, cmd);
		url = ApiUrls.courseLearningUrl;

		// Optional values are added only when present: a non-empty play URL, positive numbers, and
		// the order value only for video type 2.
		params = new HashMap<>();
		String sourceid = data.getPlayUrl();
		if (sourceid != null && sourceid.length() > 0) {
			params.put("sourceid", sourceid);
		}

		int type = data.getStreamType();
		if (type > 0) {
			params.put("course_id", String.valueOf(type));
		}

		int pos = data.getSeekPos();
		if (pos > 0) {
			params.put("live_id", String.valueOf(pos));
		}

		if (data.getVideoType() == 2) {
			int code2 = data.getOrder();
			if (code2 > 0) {
				params.put("subject_id", String.valueOf(code2));
			}
		}
		sign = ApiUrls.buildToken("" + User.getInstance().getStudentId(), User.getInstance().getSessionId(), apiMethod);
		ApiUrls.putCommonParams(params, apiMethod);
	}

	@Override
	protected Map<String, String> buildParams() {
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected SparseIntArray getStatusCodeMap() {
		SparseIntArray codeMap = super.getStatusCodeMap();
		// Adds status 2100, mapped to 0, to the base status mapping.
		codeMap.put(2100, 0);
		return codeMap;
	}


	@Override
	protected void onData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		JSONObject innerJson = json.getJSONObject("sewise");
		String key_iv = innerJson.getString("key_iv");
		byte[] encryptionKey = Base64Codec.decode(key_iv);
		// 签名前半段为key, 后半段为iv
		String accessKey = sign.substring(0, sign.length() / 2);
		String accessIV = sign.substring(sign.length() / 2);
		sewiseKey = AesUtils.decrypt(encryptionKey, accessKey, accessIV);
	}
}
