/*
 * Decodes a paper reply into a flat list of questions and copies the paper metadata into the
 * shared exam object from TikuProcCtrl.exam(). The list holds top-level items in response order,
 * and type 5 items hold their child questions inside them. Items that get rejects are skipped.
 * Calling ignoreUserAnswer before decode drops saved user answers.
 */
package com.belrefen.tiku.request;

import android.text.TextUtils;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsPaperTask extends AbsJsonNetThread {

	public List<Question> questions;
	private boolean ignoreUserAnswer = false;

	public AbsPaperTask(INetEventListener listener, short myCmd) {
		super(listener, myCmd);
	}

	/** 忽略用户的答案（不解析用户答案） */
	protected void ignoreUserAnswer() {
		this.ignoreUserAnswer = true;
	}

	@Override
	protected void decode(String data) throws Exception {
		JSONObject jobj = new JSONObject(data);
		// Without a paper object nothing is written, so questions and the exam metadata keep their
		// earlier values.
		jobj = jobj.optJSONObject("paper");
		if (jobj != null) {
			TikuProcCtrl.exam().pdid = jobj.optInt("pdid");
			TikuProcCtrl.exam().paperId = jobj.optInt("paper_id");
			TikuProcCtrl.exam().type = jobj.optString("type");
			TikuProcCtrl.exam().questionTotal = jobj.optInt("itemcount");
			TikuProcCtrl.exam().subjectId = jobj.optString("subject_id");
			TikuProcCtrl.exam().paperTitle = jobj.optString("title");
			// 模拟试卷的测试时间
			TikuProcCtrl.exam().mockPaperTime = jobj.optInt("runtime");
			JSONArray jary = jobj.optJSONArray("paper_data");
			if (jary != null) {
				questions = new ArrayList<Question>();
				JSONObject one;
				int size = jary.length();
				JSONArray paperData;
				JSONObject temp;
				Question q;

				// paper_data is a list of groups, each with a pdata array, and all groups are
				// flattened into one list.
				for (int i = 0; i < size; i++) {
					one = jary.optJSONObject(i);
					if (one != null) {
						paperData = one.optJSONArray("pdata");
						if (paperData != null) {
							int psize = paperData.length();
							for (int j = 0; j < psize; j++) {
								// getJSONObject throws on a non-object item and fails the whole
								// decode, whereas a non-object group is skipped.
								temp = paperData.getJSONObject(j);
								q = get(temp);
								if (q != null) {
									// 大题
									if (q.getType() == 5) {
										JSONArray sonArray = temp
												.optJSONArray("sonitem");
										if (sonArray != null
												&& sonArray.length() > 0) {
											JSONObject sonJson;
											Question sonQuestion;
											final int ssize = sonArray.length();
											for (int n = 0; n < ssize; n++) {
												sonJson = sonArray
														.getJSONObject(n);
												sonQuestion = get(sonJson);
												if (sonQuestion != null) {
													// 将大题的知识点加至小题上
													sonQuestion.setTags(q
															.getTags());
													// 加至大题
													q.addSon(sonQuestion);
												}
											}
										}
									}
									// The index is the list size before the add, so top-level
									// questions are numbered 0, 1, 2 across all groups, and
									// children get no index here.
									q.setIndexInList(questions.size());
									questions.add(q);
								}
							}
						}
					}
				}
			}
		}
	}

	private Question get(JSONObject json) {
		int type = json.optInt("type");
		if (Util.isChioce(type)) {
			Question q = new Question();
			if (!ignoreUserAnswer) {
				String userAnswer = json.optString("userAnswer");
				if (!TextUtils.isEmpty(userAnswer)) {
					q.setUserAnswer(userAnswer);
					q.setHistory(true);
				}
			}
			String correctAnswer = json.optString("yanswer");
			// The literal string "null" counts as empty, and the answer key is then used instead.
			if (TextUtils.isEmpty(correctAnswer)
					|| "null".equals(correctAnswer)) {
				correctAnswer = json.optString("answer");
			}
			q.setItemId(json.optInt("ExamID"));
			q.setCorrectAnswer(correctAnswer);
			q.setIsTrue(json.optInt("istrue"));
			q.setType(type);
			q.setPartnum(json.optInt("partnum"));
			// The question is a favourite only when the value is 2.
			q.setFavor(json.optInt("favorite") == 2);
			q.setNoteNum(json.optInt("notenum"));
			q.parseTags(json.optJSONArray("knowledge_point_tag"));
			return q;
		} else {
			return null;
		}
	}

}
