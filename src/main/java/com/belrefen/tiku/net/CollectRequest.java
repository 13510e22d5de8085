/*
 * Sends a collect or uncollect call for one question, friend and note to the note URL, with the
 * current user's project and subject, and reads the reply's status code and "ret" message into
 * public fields for the receiver to read once the response has arrived.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.model.User;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 收藏
 */
public class CollectRequest extends ApiRequest {

	/**
	 * 题目id
	 */
	private int itemId;

	/**
	 * 朋友id
	 */
	private int friendId;

	/**
	 * 笔记id
	 */
	private int noteId;

	/**
	 * 是加入收藏还是取消收藏
	 */
	private boolean collect;

	public CollectRequest(EventReceiver receiver, short requestID, int itemId, int friendId, int noteId, boolean collect) {
		super(receiver, requestID);
		this.itemId = itemId;
		this.friendId = friendId;
		this.noteId = noteId;

		this.collect = collect;

		url = ApiUrls.noteUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
        User user = User.getInstance();
		Map<String, String> params = new ArrayMap<>();
		params.put("project_id", user.getProjectId());
		params.put("subject_id", user.getSubjectId());
		params.put("item_id", itemId + "");
		params.put("friend_id", friendId + "");
		params.put("note_id", noteId + "");
		// A true collect flag sends "0" and a false one sends "1", so cancelling a collection
		// sends "1".
		params.put("status", collect ? "0" : "1");

		ApiUrls.putCommonParams(params, "collect");
		Logger.warn(url, params);
		return params;
	}

	/**
	 * 返回的状态码
	 */
	public int status;
	public String message;

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.info(result + "");
		JSONObject json = new JSONObject(result);
		// optInt and optString give 0 and an empty string for a missing key, so a reply without
		// "status" reads as status 0 instead of throwing.
		status = json.optInt("status");
		message = json.optString("ret");
	}
}
