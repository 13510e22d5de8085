/*
 * Fetches one page of the user's wrong or favorite questions for the current project and subject,
 * optionally filtered by question type and optionally with counts per type. onData fills itemNums
 * from a "num" object and items from an "item" array. Two extra status codes are added to the
 * parent's status-code map.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.model.User;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.util.net.EventReceiver;

/**
 * 得到错题或者收藏
 *
 */
public class UserItemRequest extends ApiRequest {
    /**
     * 什么类型的题
     */
    private int resultType;
    /**
     * 页码
     */
    private int page;
    /**
     * 题型分类
     */
    private QuestionType group;

    private boolean includeNum;

    public List<QuestionType> itemNums;
    public List<Question> items;

    public UserItemRequest(EventReceiver receiver, short requestID, int resultType, int page, QuestionType group, boolean includeNum) {
        super(receiver, requestID);

        this.resultType = resultType;
        this.page = page;
        this.group = group;
        this.includeNum = includeNum;

        url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        User user = User.getInstance();
        params.put("project_id", user.getProjectId());
        params.put("subject_id", user.getSubjectId());
        // Only result type 3 asks for favorites; every other value, 0 included, asks for wrong
        // questions.
        params.put("r_type", resultType == 3 ? "favorite" : "wrong");
        params.put("page_num", page + "");
        // Without a group no "type" is sent, so the request carries no type filter.
        if (group != null) {
            params.put("type", group.getType() + "");
        }
        // String concatenation sends the text "true" or "false".
        params.put("is_num", includeNum + "");

        ApiUrls.putCommonParams(params, "getUserItem");
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // itemNums is set only when "num" is present; otherwise it keeps its earlier value.
        if (json.has("num")) {
            itemNums = QuestionType.buildTypes(json.optJSONObject("num"));
        }

        JSONArray jItems = json.optJSONArray("item");
        // A missing or empty "item" array leaves items unset rather than setting an empty list.
        if (jItems != null && jItems.length() > 0) {
            // 题
            items = new ArrayList<>();
            int m = jItems.length();
            for (int i = 0; i < m; i++) {
                JSONObject jItem = jItems.getJSONObject(i);
                Question item = new Question();
                item.setId(jItem.optInt("item_id"));
                // 其实是题目
                item.setExplain(jItem.optString("title"));
                item.setType(jItem.optInt("type"));
                items.add(item);
            }
        }
    }

    @Override
    protected SparseIntArray getStatusCodeMap() {
        // Codes 3118 and 3119 are added to the parent's entries, each with value 0.
        SparseIntArray map = super.getStatusCodeMap();
        map.put(3118, 0);
        map.put(3119, 0);
        return map;
    }

}
