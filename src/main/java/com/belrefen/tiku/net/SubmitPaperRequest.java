/*
 * Submits the answers to every question held in ExamState as one JSON-shaped payload and, in exam
 * modes 1 and 2, records which questions were submitted and which were wrong. buildParams walks
 * the shared question list through buildAnswerString, wraps the fields into an object with toJson
 * and into an array with joinJsonArray, and sends the result as the List parameter. onData marks
 * the exam as submitted whatever the reply says. The mode is read once in the constructor, so the
 * recording lists exist exactly when buildAnswerString fills them.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.EventReceiver;

/**
 * submits the answers of the current paper
 * 
 */
public class SubmitPaperRequest extends ApiRequest {

    private final String action = "submitPaper";
    private String       submitType;

    private int          requestType;
    /**
     * Captured at construction, so a later change to the ExamState mode does not affect this
     * request.
     */
    private int          examMode;

    public List<Question> submittedItems;
    public List<Question> errorItems;

    public SubmitPaperRequest(EventReceiver receiver, short id, String submitType,
            int requsetType) {
        super(receiver, id);
        this.submitType = submitType;
        this.requestType = requsetType;
        this.url = ApiUrls.tikuUrl;
        
        examMode = ExamState.getInstance().mode;
        if (isRecordable()) {
            submittedItems = new ArrayList<Question>();
            errorItems = new ArrayList<Question>();
        }
        
        // The connection and read timeouts are both set to 60000 ms.
        mHttpUtil.setConnectionTimeout(60*1000).setReadTimeout(60*1000);
    }
    
    private boolean isRecordable(){
        return (examMode == 1 || examMode == 2);
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        List<String> data = new ArrayList<String>();

        // The question list is read when the parameters are built, not at construction, so answers
        // changed in between are included.
        String items = buildSubmitParams(ExamState.getInstance().questions);
        data.add(items);

        String paperData = null;
        // With one element the result is that object wrapped in brackets, e.g. "[{...}]".
        paperData = joinJsonArray(data);

        params.put("List", paperData);
        ApiUrls.putCommonParams(params, action);
        Logger.warn(this.url, params);
        return params;
    }

    private String buildSubmitParams(List<Question> items) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("rt", "" + requestType);
        params.put("ualist", buildAnswerString(items));
        params.put("regdate", ((System.currentTimeMillis() / 1000L) + ""));
        params.put("submit_type", submitType);
        params.put("pdid", "" + ExamState.getInstance().score);
        return toJson(params);
    }

    @Override
    protected void onData(String result) {
        // submission has been completed no matter what kind of results
        ExamState.getInstance().submitted = true;
        ExamState.getInstance().flag = false;
    }

    private String toJson(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Iterator<String> keys = params.keySet().iterator();
        String key = null;
        while (keys.hasNext()) {
            key = keys.next();
            String value = params.get(key);
            // escape characters that would end the JSON string early
            if (value != null) {
                value = value.replace("\\", "\\\\").replace("\"", "\\\"");
            }
            sb.append("\"" + key + "\"").append(":")
                    .append("\"" + value + "\"").append(",");
        }
        String temp = null;
        // A length above 1 means at least one pair was written; the substring drops the trailing
        // comma, so {"rt":"1", becomes {"rt":"1" before the closing brace is added.
        if (sb.length() > 1) {
            temp = sb.substring(0, sb.length() - 1);
        }

        return temp + "}";
    }

    /**
     * Joins items that are already serialized, with commas between them inside brackets and
     * without quoting them; for example, {a} and {b} give "[{a},{b}]".
     */
    public String joinJsonArray(List<String> data) {
        String paperData = "[";
        for (int i = 0; i < data.size(); i++) {
            paperData += data.get(i);
            if (data.size() != i + 1) {
                paperData += ",";
            }
        }
        paperData += "]";
        return paperData;
    }

    /** builds the answer string as "itemId|answer;" per question */
    private String buildAnswerString(List<Question> items) {
        if (items == null) {
            return "";
        }

        StringBuffer answerString = new StringBuffer();
        for (int j = 0; j < items.size(); j++) {
            Question item = items.get(j);
            // A type 5 question contributes one pair for each sub-question instead of one for
            // itself, and each sub-question is marked parsed; for example, item 7 answered A
            // followed by a type 5 item with sons 8 (B) and 9 (C) gives "7|A;8|B;9|C;".
            if (item.getType() == 5) {//大题
                List<Question> sons = item.getSubItems();
                if(sons!=null && sons.size()>0){
                    for (Question son : sons) {
                        son.setParse(true);
                        answerString.append(son.getId() + "|" + son.getAnswer() + ";");
                    }
                }
            }else{
                answerString.append(item.getId() + "|" + item.getAnswer() + ";");
            }
            
            // Recording works on the top-level question, so a type 5 item is recorded once and
            // graded by its own isJudged.
            if (isRecordable()) {
                boolean answerRight = item.isJudged();
                // 1 marks a correct answer and 2 a wrong one, the same coding that
                // TestReportRequest produces from istrue.
                item.setTrue(answerRight ? 1 : 2);
                item.setParse(true);
                submittedItems.add(item);
                if (!answerRight) {
                    errorItems.add(item);
                }
            }

        }
        return answerString.toString();
    }
}
