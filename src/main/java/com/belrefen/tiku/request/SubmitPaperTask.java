/*
 * Submits the answers the user has given so far in the current exam and grades them locally.
 * getParams scans TikuProcCtrl.exam().quesitons and adds an {id, userAnswer} object to a JSON
 * array for each answered question not flagged as history. It also collects the graded questions
 * into allQuestions and wrongQuestions, so those lists hold results only after getParams has run.
 * The request also carries the chapter, project and subject, and decode marks the exam as
 * submitted.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交卷
 * 
 */
public class SubmitPaperTask extends AbsJsonNetThread {

	public SubmitPaperTask(INetEventListener l, short taskId) {
		super(l, taskId);
		url = UrlSet.URL_TIKU;
	}

	public List<Question> allQuestions;// 答案解析

	public List<Question> wrongQuestions;// 错误答案

	@Override
	protected Map<String, String> getParams() {
		List<Question> questions = TikuProcCtrl.exam().quesitons;
		// Fresh lists are created on each call, so repeated getParams runs do not accumulate
		// questions.
		allQuestions = new ArrayList<Question>();
		wrongQuestions = new ArrayList<Question>();
		JSONArray array = new JSONArray();
		boolean isdone = false;
		Question q;
		for (int i = 0; i < questions.size(); i++) {
			q = questions.get(i);
			// For type 5, only the sons are sent; the parent is graded and listed once if at least
			// one son was answered, e.g. two of three sons done sends two records and adds the
			// parent once.
			if (q.getType() == 5) {
				isdone = false;
				List<Question> sons = q.getSons();
				if (sons != null && sons.size() > 0) {
					for (Question son : sons) {
						if (!son.isHistory() && son.isDone()) {
							addAnswer(array, son);
							isdone = true;
						}
					}
				}
				if (isdone) {
					q.setShowAnswer(true);
					boolean isRight = q.isMyRight();// 我的答案正确与否
					q.setIsTrue(isRight ? 1 : 2);
					allQuestions.add(q);
					if (!q.isMyRight()) {
						// 错题
						wrongQuestions.add(q);
					}
				}

			} else {
				if (!q.isHistory() && q.isDone()) {
					q.setShowAnswer(true);
					boolean isRight = q.isMyRight();// 我的答案正确与否
					q.setIsTrue(isRight ? 1 : 2);
					addAnswer(array, q);
					allQuestions.add(q);
					if (!isRight) {
						// 错题
						wrongQuestions.add(q);
					}
				}
			}

		}
		Map<String, String> res = new ArrayMap<String, String>();
		Chapter chapter = TikuProcCtrl.exam().chapter;
		// Without a chapter, icid is 0 and type is "normal".
		int icid = chapter == null ? 0 : chapter.getIcid();
		res.put("icid", icid + "");// 节ＩＤ
		res.put("project_id", User.me().getProjectId());
		res.put("subject_id", User.me().getSubjectId());
		res.put("do_item_record", array.toString());
		res.put("type", chapter == null ? "normal" : chapter.getType());
		UrlSet.setDefParam(res, "doItemOneByOneSubmit");
		return res;
	}

	private void addAnswer(JSONArray ja, Question q) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("id", q.getItemId());
			jo.put("userAnswer", q.getUserAnswer());
			ja.put(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void decode(String result) throws Exception {
		TikuProcCtrl.exam().hasSubmitted = true;
	}

}
