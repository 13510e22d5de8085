/*
 * Loads the top-level categories for the current user's project and subject from the question-bank
 * URL. The JSON array handed to onData becomes Category objects, kept in reply order in the public
 * categories list.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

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
import com.belrefen.tiku.model.Category;
import com.belrefen.util.net.EventReceiver;

/**
 * 获取一级分类
 */
public class FirstCateRequest extends ApiRequest {
    public List<Category> categories;

    public FirstCateRequest(EventReceiver receiver, short requestID) {
        super(receiver, requestID);
        url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        User user = User.getInstance();
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", user.getProjectId());
        params.put("subject_id", user.getSubjectId());
        ApiUrls.putCommonParams(params, "getFirstCate");
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onData(String data) throws JSONException {
        // The string must be a JSON array; anything else throws JSONException out of onData. An
        // empty array yields an empty list, not null.
        JSONArray jras = new JSONArray(data);
        categories = new ArrayList<>();
        Category node;
        JSONObject json;
        int m = jras.length();
        for (int i = 0; i < m; i++) {
            json = jras.getJSONObject(i);
            node = new Category();
            node.setIcid(json.optInt("icid"));
            node.setTitle(json.optString("title"));
            node.setExamRate(json.optInt("exam_rate"));
            // The done rate is read from the key "alread_do_rate", spelled exactly this way.
            // Missing numeric keys fall back to 0 and a missing title to an empty string.
            node.setRate(json.optInt("alread_do_rate"));
            node.setNum(json.optInt("num"));
            categories.add(node);
        }
    }
}
