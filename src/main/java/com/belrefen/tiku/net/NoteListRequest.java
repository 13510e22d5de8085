/*
 * Fetches one page of notes on a question for the current project and subject, and turns each
 * entry of the reply's "data" array into an ExerciseRecord. The note type must be 0 or 1, checked
 * at construction. Status and the "ret" message are always read, while the notes list is built
 * only on status 100.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.model.User;
import com.belrefen.tiku.model.ExerciseRecord;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 笔记列表
 */
public class NoteListRequest extends ApiRequest {
	/**
	 * 随手笔记还是自写笔记，只能是{0,1}
	 */
	private int type;

	/**
	 * 列表风格
	 */
	private boolean styleFlag;

	/**
	 * 具体的题目id
	 */
	private int itemId;

	private int page;

	public List<ExerciseRecord> notes;

	public NoteListRequest(EventReceiver receiver, short requestID, int type, int itemId, boolean styleFlag, int page) {
		super(receiver, requestID);
		// Any other value fails here, before any request can be built; for example, type 2 throws
		// IllegalArgumentException.
		if (type != 0 && type != 1) {
			throw new IllegalArgumentException("type is wrong");
		}
		this.type = type;
		this.itemId = itemId;
		this.styleFlag = styleFlag;
		this.page = page;

		url = ApiUrls.noteUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("type", type + "");
		params.put("style", styleFlag ? "0" : "1");
		params.put("item_id", itemId + "");
        User user = User.getInstance();
		params.put("subject_id", user.getSubjectId());
		params.put("project_id", user.getProjectId());
		params.put("page_num", page + "");

		ApiUrls.putCommonParams(params, "noteList");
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
		Logger.info("note list = " + result);

		JSONObject json = new JSONObject(result);
		status = json.optInt("status");
		message = json.optString("ret");
		if (status == 100) {
			notes = new ArrayList<>();
			// getJSONArray throws JSONException when a status 100 reply has no "data" array,
			// unlike the opt calls used elsewhere.
			JSONArray jat = json.getJSONArray("data");
			int M = jat.length();
			JSONObject data;
			ExerciseRecord note;
			for (int i = 0; i < M; i++) {
				data = jat.getJSONObject(i);
				note = parseNote(data);
				notes.add(note);
			}
		}
	}

	/**
	 * 解析一个笔记
	 */
	private ExerciseRecord parseNote(JSONObject jot) {
		ExerciseRecord note = new ExerciseRecord();
		// Note data is kept in reused fields: the item id goes to question count, the note id to
		// sort order, "num" to done count, the text to title and the student id to note number.
		note.setQuestionCount(jot.optInt("item_id"));
		note.setSortOrder(jot.optInt("note_id"));
		note.setDoneCount(jot.optInt("num"));
		note.setTitle(jot.optString("content"));
		note.setNoteNum(jot.optInt("student_id"));
		// Entry type 0 shows the current user's image and nickname and reads the finished flag
		// from "isself" being 0. Any other type uses the image and nickname from the entry and is
		// always finished.
		boolean showAnswer = jot.optInt("type") == 0;
		note.setShowAnswer(showAnswer);
		if (showAnswer) {
			User user = User.getInstance();
			note.setContent(user.getTimedImgUrl());
			note.setSource(user.getNickname());

			note.setFinished(jot.optInt("isself") == 0);
		} else {
			note.setContent(jot.optString("img"));
			note.setSource(jot.optString("nickname"));
			note.setFinished(true);
		}
		// Favorite is true only when "cai" is 1.
		note.setFavorite(jot.optInt("cai") == 1 ? true : false);
		note.setUpdateTime(jot.optLong("regdate"));
		return note;
	}
}
