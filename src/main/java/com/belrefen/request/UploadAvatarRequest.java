package com.belrefen.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.network.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像
 */
public class UploadAvatarRequest extends ApiRequest {

	public String avatarUrl;// 头像地址
	private String ret;
	private int status;
	/**
	 * Package-private so AvatarUploader can write it into the request body.
	 */
	byte[] avatarBytes;// 头像的二进制流

	public UploadAvatarRequest(EventReceiver receiver, short eventId, byte[] avatarBytes) {
		super(receiver, eventId);
		this.avatarBytes = avatarBytes;
		this.url = ApiUrls.membersUrl;
		// 60000 ms gives 60 s to connect and 60 s to read, for slow uploads.
		connection.setConnectionTimeout(60000).setReadTimeout(60000);
		// Switches to an upload body, written by the uploader from getUploader.
		enableUpload();
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> args = new ArrayMap<String, String>();
		// uid and members_id come from the shared user at build time.
		args.put("uid", "" + User.getInstance().getUid());
		args.put("members_id", "" + User.getInstance().getMembersId());
		ApiUrls.putCommonParams(args, "uploadAvatar");
		Logger.info(url + CommonUtils.buildQuery(args));
		return args;
	}

	@Override
	public HttpUtil.IUploader getUploader() {
		return new AvatarUploader(this);
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.info("upload = " + result);
		JSONObject json = new JSONObject(result);
		ret = json.optString("ret");
		status = json.optInt("status");
		// avatarUrl is set only on status 100 with a data object, otherwise it stays null. A
		// missing img gives "".
		if (status == 100) {
			JSONObject jo = json.optJSONObject("data");
			if (jo != null) {
				avatarUrl = jo.optString("img");
			}
		}
	}

	public String getRet() {
		return ret;
	}

	public int getStatus() {
		return status;
	}
}
