/*
 * Uploads a new avatar image as raw bytes to the member endpoint under uploadAvatar, naming the
 * member by the shared User's uid and members id. The constructor puts the task into upload mode,
 * getUploader packs the bytes into the request, and parse stores the returned image address in the
 * public avatar field.
 */
package com.belrefen.account.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.HttpUtil;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class UploadHeadTask extends AbsNetThread {

	private static final String ACTION = "uploadAvatar";
	public String avatar;
	private int netStatus;
	private String desc;
	private byte[] datas;

	public UploadHeadTask(INetEventListener listener, short taskCode,
			byte[] datas) {
		super(listener, taskCode);
		this.datas = datas;
		super.url = UrlSet.URL_MEMBER;
		// Both the connect and read timeouts on this task's HttpUtil are set to 60000 ms, one
		// minute.
		mHttpUtil.setConnectionTimeout(60000).setReadTimeout(60000);
		super.enableUpload();
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		// uid and members_id are read from the shared User at build time, so both are "0" with
		// nobody logged in.
		params.put("uid", String.valueOf(User.me().getUid()));
		params.put("members_id", String.valueOf(User.me().getMembersId()));
		UrlSet.setDefParam(params, ACTION);
		return params;
	}

	@Override
	public HttpUtil.IUploader getUploader() {
		return new HttpUtil.IUploader() {

			@Override
			public void pack() throws Exception {
				// The image bytes are sent under the field name avatr_name.
				UploadHeadTask.this.mHttpUtil.pack("avatr_name", datas);
			}
		};
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		desc = json.optString("ret");
		netStatus = json.optInt("status");
		// avatar is set only when status is 100 and data is an object; otherwise it stays null,
		// and a data object without img gives "".
		if (netStatus == 100) {
			JSONObject dataJson = json.optJSONObject("data");
			if (dataJson != null) {
				avatar = dataJson.optString("img");
			}
		}
	}

	public String getDesc() {
		return desc;
	}

	public int getNetStatus() {
		return netStatus;
	}

}
