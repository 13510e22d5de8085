/*
 * Loads the one-to-one practice questions for a chapter, sending its icid and its remark as the
 * type, and turns the flat JSON array of the reply into a tree. Top-level questions (pid 0) keep
 * their reply order and get their index as order. Child questions are attached to the type 5
 * parent whose id equals their pid. Questions of unsupported types are dropped while parsing, and
 * each kept question carries the user's earlier answer, correctness, favorite state and note
 * count.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.EventReceiver;

/**
 * 获取一对一练习试题
 */
public class OneByOneItemsRequest extends ApiRequest {
	/**
	 * 要请求的二级分类
	 */
	private Chapter chapter;

    public List<Question> items;

	public OneByOneItemsRequest(Chapter chapter, EventReceiver receiver, short requestID) {
		super(receiver, requestID);
		this.chapter = chapter;

		url = ApiUrls.tikuUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("icid", chapter.getIcid() + "");
		params.put("type", chapter.getRemark());


		ApiUrls.putCommonParams(params, "doItemOneByOne");
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onData(String result) throws JSONException {
        JSONArray jatItems = new JSONArray(result);
        List<Question> res = new ArrayList<>();
        List<Question> children = new LinkedList<>();
        int M = jatItems.length();
        for (int i = 0; i < M; i++) {
            Question item = parseItem(jatItems.getJSONObject(i));
            // parseItem returns null for a type QuestionHelper does not support, so such entries
            // are skipped, and children pointing at them find no parent.
            if (item != null) {
                if (item.getPid() == 0) {
                    // The order is the index among kept top-level questions, not in the raw array:
                    // with entries [A pid 0, B pid 7, C pid 0], A gets 0 and C gets 1.
                    item.setOrder(res.size());
                    res.add(item);
                } else {
                    children.add(item);
                }
            }
        }
        // 将列表转为层式
        int count = children.size();
        if (count > 0) {
            M = res.size();
            for (int i = 0; i < M; i++) {
                Question parent = res.get(i);
                if (parent.getType() == 5) {
                    // 这是个外层题
                    Iterator<Question> iter = children.iterator();
                    Question child;
                    while (iter.hasNext()) {
                        child = iter.next();
                        if (child.getPid() == parent.getId()) {
                            // 这个子题属于这个父题
                            child.setKnowledgePoints(parent.getKnowledgePoints());
                            parent.addQuestion(child);
                            // Removing matched children shortens later scans, and the count lets
                            // the outer loop stop once every child has been placed.
                            iter.remove();
                            count--;
                        }
                    }
                }
                if (count <= 0) {
                    // 都找完了就结束循环
                    break;
                }
            }
        }
        // Children whose pid matches no type 5 parent are left out of items.
        items = res;
	}

    private Question parseItem(JSONObject jatItem) {
        Question item = null;
        int type = jatItem.optInt("type");
        if (QuestionHelper.isSupportedType(type)) {
            item = new Question();
            item.setId(jatItem.optInt("item_id"));
            item.setType(type);
            item.setPid(jatItem.optInt("pid"));
            item.setPartnum(jatItem.optInt("partnum"));
            item.setAnswer_(jatItem.optString("correct_answer"));
            // 用户答案
            String data = jatItem.optString("userAnswer");
            // The literal text "null", in any case, counts as no answer, so only a real answer
            // marks the question as parsed and checked.
            if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                item.setAnswer(data);
                // 显示答案
                item.setParse(true);
                // 已经答过了
                item.setChecked(true);
            }

            // 答案是否正确
            data = jatItem.optString("istrue");
            int result = 0;
            if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                try {
                    // A value that is not an integer leaves the result at 0.
                    result = Integer.parseInt(data);
                } catch (NumberFormatException e) {
                    // ignored
                }
            }
            item.setTrue(result);
            // Favorite is true only when "is_favorite" is 2.
            boolean isFavorite = 2 == jatItem.optInt("is_favorite");
            item.setCollection(isFavorite);
            item.setNoteNum(jatItem.optInt("notenum"));
            item.addKnowledgePoints(jatItem.optJSONArray("knowledge_point_tag"));
        }
        return item;
    }
}
