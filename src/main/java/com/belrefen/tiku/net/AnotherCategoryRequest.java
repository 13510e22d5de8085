/*
 * Requests the special-training categories for one category id and type, and parses the whole
 * response envelope itself: status, ret and a data array of top-level categories. Each top-level
 * category may carry a childlist of subcategories. Top-level entries become Chapters in categories
 * with their children attached, and their counts are summed into totalNum and totalRate. The type
 * passed in is stored as each Chapter's remark, which OneByOneSubmitRequest later sends back as
 * its type.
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
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 获取专项训练
 */
public class AnotherCategoryRequest extends ApiRequest {

    public AnotherCategoryRequest(EventReceiver r, short i, int id, String type) {
        super(r, i);
        this.categoryId = id;
        this.categoryType = type;
        this.url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> p = new ArrayMap<>();
        p.put("icid", categoryId + "");
        p.put("type", categoryType);
        ApiUrls.putCommonParams(p, "getAnotherCate");

        Logger.warn(url, p);
        return p;
    }

    @Override
    protected void onResponse(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        status = obj.optInt("status");
        ret = obj.optString("ret");
        JSONArray arr = obj.optJSONArray("data");
        // A missing data array counts as length 0, which leaves categories null rather than empty.
        int len = null == arr ? 0 : arr.length();
        if (len > 0) {
            categories = new ArrayList<>();
            Chapter cat, subCat;
            for (int i = 0; i < len; i++) {
                obj = arr.getJSONObject(i);
                cat = parseCategory(obj);
                if (null == cat) {
                    continue;
                }
                // Only top-level entries feed the totals. For entries with num 10 and 20 and
                // already_rate 30 and 50, totalNum ends at 30 and totalRate at 80, a sum rather
                // than an average.
                totalNum += cat.getNum();
                totalRate += cat.getIndex();

                JSONArray arr2 = obj.optJSONArray("childlist");
                if (null != arr2) {
                    int len2 = arr2.length();
                    if (len2 > 0) {
                        for (int j = 0; j < len2; j++) {
                            subCat = parseCategory(arr2.optJSONObject(j));
                            if (null != subCat) {
                                subCat.setSon(true);
                                cat.addSon(subCat);
                            }

                        }
                    }
                }
                // Children are flagged as sons and the parent as not a son, so code that walks
                // both levels can tell them apart.
                cat.setSon(false);
                categories.add(cat);
            }
        }

    }

    @Override
    protected void onError(Exception e) {
        // Errors are only printed, and this method leaves status, ret and categories as they were.
        e.printStackTrace();
    }

    private Chapter parseCategory(JSONObject obj) {
        if (null == obj) {
            return null;
        }

        Chapter cat = new Chapter();
        cat.setIcid(obj.optInt("icid"));
        cat.setChapterId(obj.optInt("id"));
        cat.setNum(obj.optInt("num"));
        cat.setTitle(obj.optString("title"));
        cat.setIndex(obj.optInt("already_rate"));
        cat.setRemark(categoryType);

        return cat;
    }

    private int categoryId;
    private String categoryType;

    /**
     * 课程分类列表
     */
    public List<Chapter> categories;
    /**
     * 专项训练总题数
     */
    public int totalNum;

    public int totalRate;

    public int status;

    public String ret;
}
