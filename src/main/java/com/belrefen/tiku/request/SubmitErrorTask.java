/*
 * Sends an error report on one question to the question-bank endpoint. The constructor stores the
 * question, course, error type and text, and getParams turns them into the request map with the
 * "correct" action. parse reads the reply and keeps the server's message only when the status is
 * not 100.
 */
package com.belrefen.tiku.request;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 试题纠错
 * 
 */

public class SubmitErrorTask extends AbsNetThread {

	public SubmitErrorTask(int questionId, int courseId, int type,
			String error, INetEventListener l, short taskId) {
		super(l, taskId);
		this.questionId = questionId;
		this.courseId = courseId;
		this.type = type;
		this.error = error;
		url = UrlSet.URL_TIKU;
	}

	/**
	 * Stays null unless the reply's status differs from 100.
	 */
	public String msg;

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> res = new HashMap<String, String>();
		res.put("question_id", questionId + "");
		// A course id of 0 falls back to the question id, so questionId 12 with courseId 0 sends
		// course_id 12.
		res.put("course_id", (courseId == 0 ? questionId : courseId) + "");
		res.put("error_type", this.type + "");
		res.put("error_string", this.error);
		UrlSet.setDefParam(res, "correct");
		return res;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject jData = new JSONObject(result);
		if (100 != jData.optInt("status")) {
			this.msg = jData.optString("ret");
		}
	}

	private int questionId;
	private int courseId;
	private String error;
	private int type;
}
