/*
 * Creates or edits a note on one question through the note URL. With no existing note the type
 * sent is 0. After a status 100 reply, a new ExerciseRecord is filled from the reply's note id and
 * the current user, while an existing note only gets its text replaced. Status and the "ret"
 * message are kept in public fields for the receiver.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.model.User;
import com.belrefen.tiku.model.ExerciseRecord;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 笔记增删改
 */
public class NoteHandleRequest extends ApiRequest {

	/**
	 * 是自写的笔记还是随手笔记
	 */
	private boolean isSelf;

	private int type;

	/**
	 * 要编辑的内容，总内容
	 */
	private String content;

	/**
	 * 题目id
	 */
	private int itemId;

	public ExerciseRecord note;


	public NoteHandleRequest(EventReceiver receiver, short requestID, boolean isSelf, String content, int itemId, ExerciseRecord note) {
		super(receiver, requestID);
		this.isSelf = isSelf;
		this.content = content;
		this.itemId = itemId;
		this.note = note;
		// An existing note keeps its note id in its sort order, the same field the reply handler
		// fills for new notes, so editing sends that id as "type".
		this.type = note == null ? 0 : note.getSortOrder();

		url = ApiUrls.noteUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
        User user = User.getInstance();
		params.put("project_id", user.getProjectId());
		params.put("subject_id", user.getSubjectId());
		params.put("item_id", itemId + "");
		params.put("type", type + "");
		params.put("isself", isSelf ? "0" : "1");
		params.put("content", content);

		ApiUrls.putCommonParams(params, "noteHandle");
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
		Logger.info("edit note: " + result);
		JSONObject json = new JSONObject(result);
		status = json.optInt("status");
		message = json.optString("ret");
		if (status == 100) {
			JSONObject data = json.optJSONObject("data");
			// The note id is read only on status 100. It goes into the sort order field and the
			// item id into the question count field, matching how NoteListRequest fills the same
			// fields.
			int noteId = data.optInt("note_id");
			if (note == null) {
				// 新增了一个笔记
				note = new ExerciseRecord();
				User user = User.getInstance();
				note.setSortOrder(noteId);
				note.setFinished(isSelf);
				note.setQuestionCount(itemId);
				note.setFavorite(false);
				note.setTitle(content);
				note.setDoneCount(0);
				note.setShowAnswer(true);
				note.setSource(user.getNickname());
				note.setNoteNum(user.getStudentId());
				note.setContent(user.getImg());
				// The update time is stored in whole seconds since the epoch.
				note.setUpdateTime(System.currentTimeMillis() / 1000);
			} else {
				// 更新一个笔记
				note.setTitle(content);
			}
		}
	}
}
