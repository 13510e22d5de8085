/*
 * Turns one chapter's question list response, a JSON array, into a flat list of top-level
 * questions. Records with a type that Util.isChioce rejects are dropped. Records with pid 0 become
 * parents in response order. The remaining records are children, each attached to the type-5
 * parent whose itemId equals its pid. The result is left in the public questions field for the
 * caller to read after decode has run.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListItemOneByOneTask extends AbsJsonNetThread {

    private static final String ACTION = "doItemOneByOne";

    /**
     * Supplies the icid and type request parameters; getParams reads it each time it builds the
     * map.
     */
    private Chapter chapter;

    public ListItemOneByOneTask(Chapter chapter, INetEventListener listener,
                                short taskType) {
        super(listener, taskType);
        this.chapter = chapter;
        this.url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("icid", String.valueOf(chapter.getIcid()));
        param.put("type", chapter.getType());
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    /**
     * Stays null until decode finishes. It then holds only pid-0 questions, and children are
     * reachable only through their parent's sons.
     */
    public List<Question> questions;

    @Override
    protected void decode(String result) throws Exception {
        JSONArray array = new JSONArray(result);

        // Parents go in an ArrayList because the matching loop reads them by index. Children go in
        // a LinkedList because matched ones are removed through the iterator while the list is
        // being walked.
        List<Question> parentQuestion = new ArrayList<>();
        List<Question> subQuestions = new LinkedList<>();
        JSONObject json;
        Question quest;
        for (int i = 0, length = array.length(); i < length; i++) {
            json = array.getJSONObject(i);
            if ((quest = get(json)) == null) {
                //不识别类型的题目，跳过
                continue;
            }

            if (quest.getPid() == 0) {
                // The index is the parent's position among kept parents, not in the JSON array.
                // For records [rejected type, parent, child, parent], the two parents get 0 and 1.
                quest.setIndexInList(parentQuestion.size());
                parentQuestion.add(quest);
            } else {
                subQuestions.add(quest);
            }
        }

        //有子题时才把子题归入父题
        int subSize = subQuestions.size();
        // subSize counts children not yet placed, so the parent loop can stop as soon as it
        // reaches zero.
        if (subSize > 0) {
            Question parent;
            //只有类型5的题目有子题
            for (int i = 0, size = parentQuestion.size(); i < size; i++) {
                parent = parentQuestion.get(i);
                if (parent.getType() == 5) {
                    // A child is removed once matched, so it goes to the first type-5 parent in
                    // list order with that itemId and later parents scan fewer entries.
                    for (Iterator<Question> its = subQuestions.iterator(); its.hasNext(); ) {
                        Question question = its.next();
                        if (question.getPid() == parent.getItemId()) {
                            // This replaces whatever tags parseTags gave the child with the
                            // parent's tags.
                            question.setTags(parent.getTags());//set tags
                            parent.addSon(question);
                            its.remove();
                            --subSize;
                        }
                    }
                }
                //子题全部安排到父题，提前结束循环
                if (subSize <= 0) {
                    break;
                }
            }
        }
        // Children whose pid matches no type-5 parent are still in subQuestions here and are left
        // out of the result.
        questions = parentQuestion;
    }


    /**
     * Returns null for types Util.isChioce rejects. Other fields use opt* reads, so a missing key
     * becomes 0 or an empty string instead of throwing.
     */
    private Question get(JSONObject json) {
        Question question;
        int type = json.optInt("type");
        if (!Util.isChioce(type)) {
            //如果不识别本次请求下的另一种类型，则直接返回
            return null;
        }

        question = new Question();
        question.setItemId(json.optInt("item_id"));
        question.setType(type);
        question.setPid(json.optInt("pid"));
        question.setPartnum(json.optInt("partnum"));
        question.setCorrectAnswer(json.optString("correct_answer"));

        String userAnswer = json.optString("userAnswer");
        // An answer is kept only when it is non-empty and not the text "null" in any letter case.
        // Only then is the question also marked as shown and as history.
        if (!TextUtils.isEmpty(userAnswer) && !"null".equalsIgnoreCase(userAnswer)) {
            question.setUserAnswer(userAnswer);
            question.setShowAnswer(true);
            question.setHistory(true);
        }

        // isTrue stays 0 when istrue is missing, "null" or not a number. For example "abc" gives 0
        // and "2" gives 2.
        int isTrue = 0;
        String istrue = json.optString("istrue");
        if (!TextUtils.isEmpty(istrue) && !"null".equalsIgnoreCase(istrue)) {
            try {
                isTrue = Integer.parseInt(istrue);
            } catch (NumberFormatException ignored) {
            }
        }
        question.setIsTrue(isTrue);
        // Favor is true only when is_favorite equals 2; a missing key reads as 0 and gives false.
        question.setFavor(2 == json.optInt("is_favorite"));
        question.setNoteNum(json.optInt("notenum"));

        question.parseTags(json.optJSONArray("knowledge_point_tag"));
        return question;
    }

}
