/*
 * Loads the chapter tree for one category icid and type, storing the reply's status and ret
 * fields. It then builds top-level chapters, each with children from its childlist. The question
 * count and done count of the top-level chapters are summed into total and done. Unlike the JSON
 * tasks, it extends AbsNetThread directly and overrides parse and onException.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterTask extends AbsNetThread {
    private static final String ACTION = "getAnotherCate";
    public int netStatus;
    public String msg;
    public List<Chapter> chapters;
    private String type;
    private int icid;
    /** 总题目数 */
    public int total;
    /** 完成题目数 */
    public int done;

    public ChapterTask(INetEventListener listener, short myCmd, int icid, String type) {
        super(listener, myCmd);
        this.icid = icid;
        this.type = type;
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("icid", icid + "");
        params.put("type", type);
        UrlSet.setDefParam(params, ACTION);
        return params;
    }

    @Override
    protected void parse(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        netStatus = json.optInt("status");
        msg = json.optString("ret");
        JSONArray list = json.optJSONArray("data");
        int num = list == null ? 0 : list.length();
        // If the data array is missing or empty, chapters stays null and total and done are left
        // unchanged.
        if (num > 0) {
            boolean sonStatus = false;
            chapters = new ArrayList<Chapter>();
            Chapter one;
            JSONObject obj;
            JSONArray childlist;
            for (int i = 0; i < num; i++) {
                obj = list.getJSONObject(i);
                one = get(obj);
                if (one != null) {
                    if (!sonStatus) {
                        // Only top-level chapters are summed; for example, tops with num 10 and 5
                        // and already_rate 4 and 0 give total 15 and done 4. Because of +=,
                        // parsing twice adds to the earlier sums.
                        total += one.getNum();
                        done += one.getRate();
                    }
                    childlist = obj.optJSONArray("childlist");
                    if (childlist != null) {
                        final int size = childlist.length();
                        for (int n = 0; n < size; n++) {
                            // obj is reassigned to each child, which works because the parent's
                            // childlist was already read.
                            obj = childlist.optJSONObject(n);
                            Chapter innterOne = get(obj);
                            if (innterOne != null) {
                                innterOne.setSon(true);
                                one.addSon(innterOne);
                            }
                        }
                    }
                    // The parent is marked as not a son after its children, which were marked
                    // true, are attached.
                    one.setSon(false);
                    chapters.add(one);
                }
            }

        }
    }

    @Override
    protected void onException(Exception e) {
        // Exceptions that reach this method are only printed as a stack trace.
        e.printStackTrace();
    }

    private Chapter get(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            Chapter c = new Chapter();
            c.setIcid(json.optInt("icid"));
            c.setId(json.optInt("id"));
            c.setNum(json.optInt("num"));
            c.setTitle(json.optString("title"));
            c.setRate(json.optInt("already_rate"));
            // Parent and child chapters alike are tagged with the type that the task was built
            // with.
            c.setType(type);
            return c;
        }
    }
}
