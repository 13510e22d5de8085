/*
 * Requests questions related to one question id and knowledge point id, and parses the whole
 * response envelope itself. status and ret are stored from every parsed response. num and the
 * related question list are filled only when status is 3666 and data is an object. Each related
 * question may carry sonitem children, which are attached to it as sub-questions.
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
 * 获取猜你喜欢
 */
public class LikeItemRequest extends ApiRequest {

    private int itemId, knowledgeId;

    public LikeItemRequest(EventReceiver r, short i, int itemId, int knowledgeId) {
        super(r, i);
        this.itemId = itemId;
        this.knowledgeId = knowledgeId;
        this.url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> p = new ArrayMap<>();
        p.put("knowledge_id", knowledgeId + "");
        p.put("item_id", itemId + "");
        ApiUrls.putCommonParams(p, "getLikeItem");

        Logger.warn(url, p);
        return p;
    }

    @Override
    protected void onResponse(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        status = obj.optInt("status");
        ret = obj.optString("ret");
        // For any other status, this method leaves num and items as they were.
        if (status == 3666) {
            obj = obj.optJSONObject("data");
            if (null != obj) {
                num = obj.optInt("num");
                JSONArray arr = obj.optJSONArray("item_info");
                if (null != arr) {
                    int len = arr.length();
                    // An empty item_info leaves items null rather than empty.
                    if (len > 0) {
                        items = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            // Elements are added in server order, with no filtering.
                            items.add(parseItem(arr.optJSONObject(i)));
                        }
                    }
                }
            }
        }
    }

    private Question parseItem(JSONObject obj) {
        int type = obj.optInt("type");
        // The type is read once and used for the parent; each child reads its own type.
        Question item = new Question();
        item.setId(obj.optInt("item_id"));
        item.setType(type);
        item.setPid(obj.optInt("pid"));
        item.setPartnum(obj.optInt("partnum"));
        item.setAnswer_(obj.optString("correct_answer"));
        // Only an is_favorite value of 2 counts as collected.
        item.setCollection(2 == obj.optInt("is_favorite"));
        item.setNoteNum(obj.optInt("notenum"));

        JSONArray arr = obj.optJSONArray("sonitem");
        if (null != arr) {
            int len = arr.length();
            if (len > 0) {
                JSONObject sonObj;
                Question sonItem;
                for (int i = 0; i < len; i++) {
                    sonObj = arr.optJSONObject(i);
                    sonItem = new Question();
                    sonItem.setId(sonObj.optInt("item_id"));
                    sonItem.setPartnum(sonObj.optInt("partnum"));
                    sonItem.setType(sonObj.optInt("type"));
                    // Children take their correct answer from yanswer, while the parent uses
                    // correct_answer.
                    sonItem.setAnswer_(sonObj.optString("yanswer"));
                    item.addQuestion(sonItem);
                }
            }
        }
        return item;
    }

    /**
     * Server status code; 3666 marks a response whose data is parsed.
     */
    public int status;

    public String ret;

    /**
     * 题量
     */
    public int num;
    /**
     * 相关题列表
     */
    public List<Question> items;

}
