/*
 * Loads the report for one submitted paper. It reads the level, paper count and average from
 * paperDetail, the score and per-type breakdown from paperData, and each supported question with
 * the user's answer and correctness. onResponse flattens the typed groups into one questions list,
 * numbers each question by its position there, and copies wrong ones into errorQuestions;
 * sub-questions of type 5 items hang off their parent instead of joining that list. parseQuestion
 * maps each question and returns null for types QuestionHelper does not support, and those are
 * dropped. A status other than 100 fills only errorMessage.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * test report request
 * 
 */
public class TestReportRequest extends ApiRequest {
    private int paperId;

    public TestReportRequest(EventReceiver receiver, short id, int paperId) {
        super(receiver, id);
        this.paperId = paperId;
        this.url = ApiUrls.tikuUrl;
    }

    public int              status;
    // exercise level
    public int              level;
    // total number
    public int              paperCount;
    // the group average
    public String           avgScore;
    // score
    public String           score;
    // list of different topics grading
    public List<Map<String, String>> typeScores;

    // question list
    public List<Question>   questions;
    // list of errors
    public List<Question>   errorQuestions;
    // error message
    public String           errorMessage;

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("pdid", "" + paperId);
        ApiUrls.putCommonParams(params, "testReport");
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        JSONObject jobj = new JSONObject(result);
        status = jobj.optInt("status");

        // On failure only status and errorMessage are set; the report fields and lists keep their
        // defaults.
        if (status != 100) {
            // error
            errorMessage = jobj.optString("ret");
            return;
        }

        jobj = jobj.optJSONObject("data");

        // Each block is optional; a missing paperDetail leaves level, paperCount and avgScore at
        // their defaults.
        JSONObject paperDetail = jobj.optJSONObject("paperDetail");
        if (paperDetail != null) {
            level = paperDetail.optInt("jb");
            paperCount = paperDetail.optInt("pnum");
            avgScore = paperDetail.optString("avgnum");
        }

        JSONObject paperData = jobj.optJSONObject("paperData");
        if (paperData != null) {
            score = paperData.optString("score");
            JSONArray paperDataArray = paperData.optJSONArray("paper_data");
            // The three lists are created only when paper_data is present, so they stay null
            // otherwise and callers must check for that.
            if (paperDataArray != null) {
                typeScores = new ArrayList<Map<String, String>>();
                questions = new ArrayList<Question>();
                errorQuestions = new ArrayList<Question>();

                int itemLength = paperDataArray.length();
                Question item = null;
                JSONArray item_data = null;
                JSONObject jdata = null;
                for (int i = 0; i < itemLength; i++) {
                    jdata = paperDataArray.getJSONObject(i);
                    // One map is built per question-type group, holding text ready for display;
                    // for example, isture 3 and len 5 give count "3/5", and typepercentum "80"
                    // gives rank "80%".
                    Map<String, String> scoreMap = new ArrayMap<String, String>();
                    scoreMap.put("type", jdata.optString("examtype"));
                    // optInt turns a missing or non-numeric score into "0".
                    scoreMap.put("score", jdata.optInt("usertypesocre") + "");
                    scoreMap.put("count",
                            jdata.optInt("isture") + "/" + jdata.optInt("len"));
                    scoreMap.put("total", jdata.optInt("typesocre") + "");
                    scoreMap.put("rank", jdata.optString("typepercentum") + "%");
                    typeScores.add(scoreMap);

                    // question list
                    item_data = jdata.optJSONArray("pdata");
                    if (item_data != null) {
                        int len = item_data.length();
                        for (int j = 0; j < len; j++) {
                            JSONObject itemJson = item_data.getJSONObject(j);
                            item = parseQuestion(itemJson);
                            if (item != null) {
                                // Sub-questions come from sonitem and are attached only to their
                                // parent; unsupported ones are skipped in the same way as
                                // top-level items.
                                if(item.getType() == 5){
                                    JSONArray son_array = itemJson.optJSONArray("sonitem");
                                    if(son_array != null && son_array.length()>0){
                                        JSONObject son_data;
                                        Question item_son;
                                        int lens = son_array.length();
                                        for(int s=0;s<lens;s++){
                                            son_data = son_array.getJSONObject(s);
                                            item_son = parseQuestion(son_data);
                                            if(item_son!=null)item.addQuestion(item_son);
                                        }
                                    }
                                }
                                // Order is the index within questions across all groups, so
                                // skipped items leave no gaps; for example, the first item of the
                                // second group, after three kept items, gets order 3.
                                item.setOrder(questions.size());
                                questions.add(item);
                                // parseQuestion maps any istrue other than 1 to 2, so every such
                                // question also lands in errorQuestions.
                                if (item.getTrue() == 2) {
                                    errorQuestions.add(item);
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /** parses one question; returns null for unsupported types */
    private Question parseQuestion(JSONObject json) {
        Question q = null;
        int questionType = json.optInt("type");
        if (!QuestionHelper.isSupportedType(questionType)) {
            // unsupported question types are skipped
            return null;
        }

        q = new Question();
        q.setId(json.optInt("ExamID"));
        q.setAnswer(json.optString("userAnswer"));
        q.setParse(true);

        // 若有氪题答案，则采用氪题答案
        String s = json.optString("yanswer");
        // optString returns the text null for a JSON null, so both an empty and a null yanswer
        // fall back to answer.
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            q.setAnswer_(json.optString("answer"));
        } else {
            q.setAnswer_(s);
        }

        // Only istrue 1 counts as right; 0, a missing key or any other value becomes 2.
        q.setTrue(json.optInt("istrue") == 1 ? 1 : 2);
        q.setType(questionType);
        q.setPartnum(json.optInt("partnum"));
        // A favorite value of 2 marks the question as collected; any other value, including a
        // missing one, leaves it uncollected.
        q.setCollection(json.optInt("favorite") == 2);
        q.setNoteNum(json.optInt("notenum"));

        // 知识点
        q.addKnowledgePoints(json.optJSONArray("knowledge_point_tag"));
        return q;
    }

}
