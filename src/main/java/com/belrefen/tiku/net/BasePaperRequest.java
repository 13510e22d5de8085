/*
 * Shared parser for paper responses; subclasses supply the request parameters. onData walks paper,
 * then its paper_data groups, then each group's pdata questions, and builds one flat list of
 * Question objects in items. Paper-level values are written into the ExamState singleton first, so
 * other code reading that shared state sees this paper. Compound questions of type 5 get their
 * sonitem children attached instead of listed separately. A subclass calls disableUserAnswer in
 * its constructor to make parseItem ignore any saved userAnswer, as both paper-creating requests
 * here do.
 */
package com.belrefen.tiku.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.EventReceiver;

public abstract class BasePaperRequest extends ApiRequest {

    /**
     * 试卷题目列表
     */
    public List<Question> items;

    /**
     * Read only by parseItem, so it must be set before onData runs to have any effect.
     */
    private boolean userAnswerDisabled = false;

    public BasePaperRequest(EventReceiver r, short i) {
        super(r, i);
    }

    /**
     * 不读取用户答案
     */
    protected void disableUserAnswer() {
        userAnswerDisabled = true;
    }

    @Override
    protected void onData(String data) throws JSONException {

        JSONObject obj = new JSONObject(data);
        obj = obj.optJSONObject("paper");

        // With no paper object, ExamState is left untouched and items stays null.
        if (null != obj) {
            ExamState.getInstance().score = obj.optInt("pdid");
            ExamState.getInstance().total = obj.optInt("paper_id");
            ExamState.getInstance().title = obj.optString("type");
            ExamState.getInstance().duration = obj.optInt("itemcount");
            ExamState.getInstance().tag = obj.optString("subject_id");
            ExamState.getInstance().subtitle = obj.optString("title");
            ExamState.getInstance().correctCount = obj.optInt("runtime");

            JSONArray groups = obj.optJSONArray("paper_data");
            if (null != groups) {
                items = new ArrayList<Question>();
                int len = groups.length();
                JSONArray detailArray;
                for (int i = 0; i < len; i++) {
                    obj = groups.optJSONObject(i);
                    // Groups that are not objects, or that lack pdata, are skipped rather than
                    // treated as errors.
                    if (null == obj) {
                        continue;
                    }
                    detailArray = obj.optJSONArray("pdata");
                    if (null == detailArray) {
                        continue;
                    }
                    int len2 = detailArray.length();
                    for (int j = 0; j < len2; j++) {
                        obj = detailArray.getJSONObject(j);
                        Question item = parseItem(obj);
                        // parseItem returns null for types QuestionHelper does not support. Those
                        // questions are dropped, and the next kept question takes the following
                        // order.
                        if (null == item) {
                            continue;
                        }

                        if (item.getType() == 5) {
                            JSONArray sonArray = obj.optJSONArray("sonitem");
                            if (null != sonArray && sonArray.length() > 0) {
                                int len3 = sonArray.length();
                                Question son;
                                for (int k = 0; k < len3; k++) {
                                    son = parseItem(sonArray
                                            .getJSONObject(k));
                                    if (null != son) {
                                        // Children take the parent's knowledge points. They are
                                        // only attached to the parent and are never added to items
                                        // themselves.
                                        son.setKnowledgePoints(item
                                                .getKnowledgePoints());
                                        item.addQuestion(son);
                                    }
                                }
                            }

                        }

                        // The order is the question's index in items, so it runs 0, 1, 2 across
                        // all groups; children get no order here.
                        item.setOrder(items.size());
                        items.add(item);
                    }
                }
            }
        }
    }

    private Question parseItem(JSONObject obj) {
        Question item = null;
        // The type is read first because an unsupported type returns null before any other field
        // is read.
        int type = obj.optInt("type");

        if (QuestionHelper.isSupportedType(type)) {
            item = new Question();
            String answer;
            if (!userAnswerDisabled) {
                answer = obj.optString("userAnswer");
                // A non-empty saved answer marks the question as already checked; an empty one
                // leaves it unanswered and unchecked.
                if (!TextUtils.isEmpty(answer)) {
                    item.setAnswer(answer);
                    item.setChecked(true);
                }
            }
            answer = obj.optString("yanswer");
            // The correct answer comes from yanswer, unless that is empty or the literal text
            // null, in which case answer is used.
            if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
                answer = obj.optString("answer");
            }
            item.setId(obj.optInt("ExamID"));
            item.setAnswer_(answer);
            item.setTrue(obj.optInt("istrue"));
            item.setType(type);
            item.setPartnum(obj.optInt("partnum"));
            // Only a favorite value of 2 counts as collected; any other value, including a missing
            // one, does not.
            item.setCollection(obj.optInt("favorite") == 2);
            item.setNoteNum(obj.optInt("notenum"));

            item.addKnowledgePoints(obj.optJSONArray("knowledge_point_tag"));
        }
        return item;
    }

}
