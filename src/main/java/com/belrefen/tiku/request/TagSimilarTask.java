/*
 * Requests questions similar to a given item and knowledge point and turns the reply into Question
 * objects. getParams sends the two ids with the getLikeItem action. parse always records the
 * status and message, and only on status 3666 reads the count and builds questions from item_info,
 * each through get, which also attaches any son questions.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取相似试题
 * 
 */

public class TagSimilarTask extends AbsNetThread {

	private static final String ACTION = "getLikeItem";

	private int itemId;
	private int knowledgeId;
	public String msg;
	public int netStatus;
	public int count;
	/**
	 * Stays null unless the status is 3666 and item_info holds at least one entry.
	 */
	public List<Question> questions;

	public TagSimilarTask(INetEventListener l, short taskId, int itemId,
			int knowledgeId) {
		super(l, taskId);
		this.itemId = itemId;
		this.knowledgeId = knowledgeId;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> res = new ArrayMap<String, String>();
		res.put("knowledge_id", knowledgeId + "");
		res.put("item_id", itemId + "");
		UrlSet.setDefParam(res, ACTION);
		return res;
	}

	@Override
	protected void parse(String data) throws Exception {
		JSONObject jRoot = new JSONObject(data);
		netStatus = jRoot.optInt("status");
		msg = jRoot.optString("ret");
		if (netStatus == 3666) {

			JSONObject jData = jRoot.optJSONObject("data");
			if (jData != null) {

				// count comes from num and does not depend on how many items item_info holds.
				count = jData.optInt("num");
				JSONArray jArray = jData.optJSONArray("item_info");
				if (jArray != null) {

					int j = jArray.length();
					if (j > 0) {

						questions = new ArrayList<Question>();
						for (int i = 0; i < j; i++) {
							questions.add(get(jArray.optJSONObject(i)));
						}
					}
				}
			}

		}
	}

	/**
	 * Builds one Question from an item object; sons get only id, part number, type and their
	 * correct answer, which is read from yanswer rather than correct_answer.
	 */
	private Question get(JSONObject json) {
		Question question = null;
		int type = json.optInt("type");
		question = new Question();
		question.setItemId(json.optInt("item_id"));
		question.setType(type);
		question.setPid(json.optInt("pid"));
		question.setPartnum(json.optInt("partnum"));
		question.setCorrectAnswer(json.optString("correct_answer"));
		// Favorite only when is_favorite equals 2; a value of 1, 0 or a missing key counts as not
		// favorite.
		question.setFavor(2 == json.optInt("is_favorite"));
		question.setNoteNum(json.optInt("notenum"));
		JSONArray jSonsArray = json.optJSONArray("sonitem");
		if (jSonsArray != null) {

			int j = jSonsArray.length();
			if (j > 0) {

				JSONObject jsonTmp;
				Question questionTmp;
				for (int i = 0; i < j; i++) {
					jsonTmp = jSonsArray.optJSONObject(i);
					questionTmp = new Question();
					questionTmp.setItemId(jsonTmp.optInt("item_id"));
					questionTmp.setPartnum(jsonTmp.optInt("partnum"));
					questionTmp.setType(jsonTmp.optInt("type"));
					questionTmp.setCorrectAnswer(jsonTmp.optString("yanswer"));
					question.addSon(questionTmp);
				}
			}
		}

		return question;
	}

}
