/*
 * Requests the handouts for one category id. onData expects a top-level JSON array, and each
 * object element becomes a Chapter holding icid and title. When an element's handout array has
 * entries, only the first one is attached as that Chapter's extra.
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
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.net.EventReceiver;

/**
 * 获取课程讲义
 */
public class CategoryHandoutRequest extends ApiRequest {

    public CategoryHandoutRequest(EventReceiver r, short i, int categoryId) {
        super(r, i);
        this.categoryId = categoryId;
        this.url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> p = new ArrayMap<>();
        p.put("icid", categoryId + "");
        ApiUrls.putCommonParams(p, "getItemCategoryHandout");

        Logger.warn(url, p);
        return p;
    }

    @Override
    protected void onData(String data) throws JSONException {
        // new JSONArray throws JSONException if data is not an array, so a non-array body never
        // reaches the loop. An empty array gives an empty, non-null categories list.
        JSONArray arr = new JSONArray(data);
        if (null != arr) {
            categories = new ArrayList<>();
            int len = arr.length();
            Chapter cat;
            for (int i = 0; i < len; i++) {
                cat = parseCategory(arr.optJSONObject(i));
                // Elements that are not objects come back null from parseCategory and are skipped.
                if (null != cat) {
                    categories.add(cat);
                }
            }
        }
    }

    private Chapter parseCategory(JSONObject obj) {
        if (null == obj) {
            return null;
        }
        Chapter cat = new Chapter();
        cat.setIcid(obj.optInt("icid"));
        cat.setTitle(obj.optString("title"));
        JSONArray arr = obj.optJSONArray("handout");
        // Handout entries after the first are ignored; with no entries, the Chapter gets no extra.
        if (null != arr && arr.length() > 0) {
            obj = arr.optJSONObject(0);
            if (null != obj) {
                Chapter.ChapterExtra handout = new Chapter.ChapterExtra();
                // Fields are remapped: sizes goes into the modify date and url into the
                // description, so readers of ChapterExtra must look for them there.
                handout.setModifyDate(obj.optLong("sizes"));
                handout.setName(obj.optString("title"));
                handout.setDesc(obj.optString("url"));
                cat.setExtra(handout);
            }
        }
        return cat;
    }

    /**
     * Sent as icid.
     */
    private int categoryId;

    /**
     * 课程分类列表
     */
    public List<Chapter> categories;

}
