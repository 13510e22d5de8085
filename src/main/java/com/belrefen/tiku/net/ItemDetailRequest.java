/*
 * Looks up one question by id, records the reply's status and "ret" message, and builds the
 * question from the "data" object into a one-element items list. A question of type 5 also carries
 * child questions from "sonitem", each parsed the same way and attached to it.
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
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 单题查询
 */
public class ItemDetailRequest extends ApiRequest {
	/**
	 * 考试的题目id
	 */
	private int itemId;

    public List<Question> items;

	/**
	 * 返回的状态码
	 */
	public int status;
	public String message;

	public ItemDetailRequest(EventReceiver receiver, short requestID, int itemId) {
		super(receiver, requestID);
		this.itemId = itemId;

		url = ApiUrls.tikuUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("item_id", itemId + "");

		ApiUrls.putCommonParams(params, "getOneItemDetails");
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onResponse(String result) throws JSONException {
		Logger.info(result + "");
		JSONObject json = new JSONObject(result);
		status = json.optInt("status");
		message = json.optString("ret");

		JSONObject data = json.optJSONObject("data");
		// Without a "data" object items stays null, while status and message are still set from
		// the reply.
		if (data == null) {
			return;
		}

		items = new ArrayList<>();
		Question item, son;
		// 父题目
		item = parseItem(data);
		// Only type 5 has its "sonitem" array read; for other types any such array is ignored.
		if (item.getType() == 5) {
			// 外标题目
			JSONArray jatSons = data.optJSONArray("sonitem");
			if (jatSons != null && jatSons.length() > 0) {
				// 子题
				int M = jatSons.length();
				for (int i = 0; i < M; i++) {
					data = jatSons.optJSONObject(i);
					if (data == null) {
						continue;
					}
					son = parseItem(data);
					// Each child gets the parent's knowledge points, replacing whatever parseItem
					// read from the child's own tags.
					son.setKnowledgePoints(item.getKnowledgePoints());
					item.addQuestion(son);
				}
			}
		}

        items.add(item);
	}

	private Question parseItem(JSONObject data) {
		Question item = new Question();
		item.setId(data.optInt("item_id"));
		item.setType(data.optInt("type"));
		item.setAnswer_(data.optString("yanswer"));
		// The favorite state is true only when "isfavorite" is 2; 0, 1 or a missing key all mean
		// not collected.
		boolean isFavorite = 2 == data.optInt("isfavorite");
		item.setCollection(isFavorite);
		item.setNoteNum(data.optInt("notenum"));
		item.addKnowledgePoints(data.optJSONArray("knowledge_point_tag"));
		return item;
	}
}
