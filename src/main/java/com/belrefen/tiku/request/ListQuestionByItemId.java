/*
 * Fetches the details of one item by its id and parses an object response. status and ret are
 * always stored. When a data object is present it becomes a single Question. If that question is
 * type 5, each object in its sonitem array is added as a child that carries the parent's tags.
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
 * 和ListItemOnebyOneTask有一定的重复，合并时可以参考
 */
public class ListQuestionByItemId extends AbsNetThread {

    private static final String ACTION = "getOneItemDetails";
    /**
     * The is-favorite value that counts as favored.
     */
    private static final int FAVOR = 2;
    private int itemid;
    public String msg;
    public int netStatus;

    /**
     * Null when the response has no data object; otherwise it holds exactly one question.
     */
    public List<Question> questions;

    public ListQuestionByItemId(INetEventListener listener, short taskType
            , int id) {
        super(listener, taskType);
        this.itemid = id;
        this.url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("item_id", String.valueOf(itemid));
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    @Override
    protected void parse(String result) throws Exception {
        JSONObject root = new JSONObject(result);
        netStatus = root.optInt("status");
        msg = root.optString("ret");

        JSONObject json = root.optJSONObject("data");
        if (null != json) {
            questions = new ArrayList<>();
            Question parent, child;
            parent = get(json);
            //类型5的题目带有子题
            if (parent.getType() == 5) {
                JSONArray array = json.optJSONArray("sonitem");
                if (array != null && array.length() > 0) {
                    for (int j = 0, jLength = array.length(); j < jLength; j++) {
                        // Reuses the json variable for each child; the parent was already built
                        // from the outer object, so it is unaffected.
                        json = array.optJSONObject(j);
                        if (null != json) {
                            child = get(json);
                            child.setTags(parent.getTags());
                            parent.addSon(child);
                        }
                    }
                }
            }
            questions.add(parent);
        }
    }


    /**
     * Reads different keys from ListItemOneByOneTask: the correct answer comes from yanswer and
     * favor from isfavorite. It applies no type filter and does not read pid, partnum, userAnswer
     * or istrue.
     */
    private Question get(JSONObject json) {
        Question question = new Question();
        question.setItemId(json.optInt("item_id"));
        question.setType(json.optInt("type"));
        question.setCorrectAnswer(json.optString("yanswer"));
        question.setFavor(FAVOR == json.optInt("isfavorite"));
        question.setNoteNum(json.optInt("notenum"));
        question.parseTags(json.optJSONArray("knowledge_point_tag"));
        return question;
    }


}
