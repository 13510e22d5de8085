/*
 * Submits the answers given since the last check for the questions in ExamState, and marks those
 * questions locally while it builds the parameters. buildParams walks ExamState.questions and
 * writes each new answer into one JSON array as an object with id and userAnswer. It also sets
 * each submitted question's true flag from isJudged and records which questions were sent and
 * which were wrong. onData only flags ExamState as submitted, so both result lists are complete as
 * soon as the parameters are built.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.EventReceiver;

/**
 * 逐题提交答案
 */
public class OneByOneSubmitRequest extends ApiRequest {

    public OneByOneSubmitRequest(EventReceiver r, short i) {
        super(r, i);
        this.url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        // ExamState.questions must be non-null here. Both result lists are created again on each
        // call.
        List<Question> questions = ExamState.getInstance().questions;
        submittedItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        JSONArray doItemRecord = new JSONArray();

        for (int i = 0; i < questions.size(); i++) {
            Question curQuestion = questions.get(i);
            // A compound question sends one record for each new answer among its sons and none for
            // itself. Its own result comes from isJudged on the parent.
            if (curQuestion.getType() == 5) {
                boolean doneSon = false;
                List<Question> sons = curQuestion.getSubItems();
                if (null != sons && sons.size() > 0) {
                    for (Question son : sons) {
                        // Only answers that are given and not yet checked are sent; questions
                        // already marked checked are skipped.
                        if (!son.isChecked() && son.answered()) {
                            appendAnswer(doItemRecord, son);
                            doneSon = true;
                        }
                    }
                }
                if (doneSon) {
                    curQuestion.setParse(true);
                    curQuestion.setTrue(curQuestion.isJudged() ? 1 : 2);
                    submittedItems.add(curQuestion);
                    if (!curQuestion.isJudged()) {
                        pendingItems.add(curQuestion);
                    }
                }
            } else {
                if (!curQuestion.isChecked() && curQuestion.answered()) {
                    curQuestion.setParse(true);
                    boolean correct = curQuestion.isJudged();
                    // true is 1 for a correct answer and 2 for a wrong one. A single question
                    // answered wrong ends up in both submittedItems and pendingItems.
                    curQuestion.setTrue(correct ? 1 : 2);
                    appendAnswer(doItemRecord, curQuestion);
                    submittedItems.add(curQuestion);
                    if (!correct) {
                        pendingItems.add(curQuestion);
                    }
                }
            }
        }

        Map<String, String> p = new ArrayMap<>();
        Chapter cat = ExamState.getInstance().currentChapter;
        // Without a current chapter, icid is 0 and type is normal. Otherwise type is the chapter's
        // remark, which AnotherCategoryRequest fills with its category type.
        p.put("icid", String.valueOf(null == cat ? 0 : cat.getIcid()));
        p.put("project_id", User.getInstance().getProjectId());
        p.put("subject_id", User.getInstance().getSubjectId());
        p.put("do_item_record", doItemRecord.toString());
        p.put("type", null == cat ? "normal" : cat.getRemark());
        ApiUrls.putCommonParams(p, "doItemOneByOneSubmit");

        Logger.warn(url, p);
        return p;
    }

    private void appendAnswer(JSONArray answers, Question q) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", q.getId());
            obj.put("userAnswer", q.getAnswer());
            answers.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onData(String data) {
        // The response body is not read.
        ExamState.getInstance().submitted = true;
    }

    /**
     * 本次提交的题目
     */
    public List<Question> submittedItems;

    /**
     * 本次提交中答错的题目
     */
    public List<Question> pendingItems;
}
