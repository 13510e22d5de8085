/*
 * Loads the report for a finished paper identified by pdid. On a status-100 reply it reads the
 * beat, rank and average from paperDetail and the score from paperData. Each section of paper_data
 * yields one stats map and that section's questions, with type-5 questions gaining children from
 * sonitem. Questions from all sections are appended to one list, indexed in order, and those
 * marked wrong are also collected in wrongQuestions.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTask extends AbsNetThread {

    private static final String ACTION = "testReport";

    private int pdid;

    public ReportTask(INetEventListener listener, short taskType, int pdid) {
        super(listener, taskType);
        this.pdid = pdid;
        this.url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("pdid", String.valueOf(pdid));
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    public int netStatus;
    public String msg;

    public int beat;
    public int rank;
    /**
     * avg and score keep the server's text as it is.
     */
    public String avg;

    public String score;

    public List<Question> questions;
    public List<Question> wrongQuestions;
    /**
     * One map per section, with the string keys type, score, count, total and rank.
     */
    public List<Map<String, String>> statsList;//试卷成绩排名答题统计

    @Override
    protected void parse(String result) throws Exception {
        JSONObject rootJSON = new JSONObject(result);
        netStatus = rootJSON.optInt("status");
        // msg is read only on failure; after a successful parse it stays null.
        if (netStatus != 100) {
            msg = rootJSON.optString("ret");
            return;//有错误隐去所有数据
        }

        JSONObject rootDataJSON = rootJSON.optJSONObject("data");
        JSONObject detailJson, dataJSON;
        //paperDetail,打败x%的同学
        detailJson = rootDataJSON.optJSONObject("paperDetail");
        // A missing paperDetail leaves beat and rank at 0 and avg null.
        if (null != detailJson) {
            beat = detailJson.optInt("jb");
            rank = detailJson.optInt("pnum");
            avg = detailJson.optString("avgnum");
        }

        //paper data

        dataJSON = rootDataJSON.optJSONObject("paperData");
        if (null != dataJSON) {
            JSONArray dataArr, dataAray, array;
            JSONObject dataJson, json;
            //paper score
            score = dataJSON.optString("score");
            //答题统计等信息
            dataArr = dataJSON.optJSONArray("paper_data");
            // Without paper_data, the three lists stay null even though score has been set.
            if (dataArr != null) {
                statsList = new ArrayList<>();
                questions = new ArrayList<>();
                wrongQuestions = new ArrayList<>();
                for (int i = 0, length = dataArr.length(); i < length; i++) {
                    dataJson = dataArr.getJSONObject(i);
                    //答题情况（每个题型）
                    Map<String, String> map = new ArrayMap<>();
                    map.put("type", dataJson.optString("examtype"));
                    map.put("score", dataJson.optInt("usertypesocre") + "");
                    // For example isture 7 and len 10 give "7/10", and typepercentum "85" gives a
                    // rank of "85%". Numeric fields use optInt, so a missing one becomes "0".
                    map.put("count", dataJson.optInt("isture") + "/" + dataJson.optInt("len"));
                    map.put("total", dataJson.optInt("typesocre") + "");
                    map.put("rank", dataJson.optString("typepercentum") + "%");
                    statsList.add(map);

                    //每个题型下面的题目信息
                    dataAray = dataJson.optJSONArray("pdata");
                    if (dataAray != null) {
                        Question parent;
                        Question child;
                        for (int j = 0, dlength = dataAray.length(); j < dlength; j++) {
                            json = dataAray.getJSONObject(j);

                            parent = get(json);
                            if (parent == null) {
                                //不识别的题型，跳过
                                continue;
                            }

                            // Children of unrecognised types are dropped. Children do not get the
                            // parent's tags, are not indexed, and never go into wrongQuestions.
                            if (parent.getType() == 5) {
                                array = json.optJSONArray("sonitem");
                                if (array != null && array.length() > 0) {
                                    // complex quest son
                                    for (int k = 0, kLength = array.length(); k < kLength; k++) {
                                        json = array.getJSONObject(k);
                                        child = get(json);
                                        if (child != null) {
                                            parent.addSon(child);
                                        }
                                    }
                                }
                            }

                            // The index runs across sections. If the first section keeps 3
                            // questions, the next section's first question gets index 3.
                            parent.setIndexInList(questions.size());//记录问题对应的条目，方便刷新某条目
                            questions.add(parent);
                            // wrongQuestions holds the same objects as questions, not copies.
                            if (parent.getIsTrue() == 2) {
                                wrongQuestions.add(parent);
                            }
                        }
                    }
                }
            }
        }
    }


    private Question get(JSONObject json) {
        Question question;
        int type = json.optInt("type");
        if (!Util.isChioce(type)) {
            //如果不识别本次请求下的另一种类型，则直接返回
            return null;
        }

        question = new Question();
        // The id comes from ExamID here, not item_id.
        question.setItemId(json.optInt("ExamID"));
        question.setUserAnswer(json.optString("userAnswer"));
        question.setShowAnswer(true);

        String answer = json.optString("yanswer");
        // Falls back to the answer key when yanswer is empty or the text "null".
        if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
            answer = json.optString("answer");
        }
        question.setCorrectAnswer(answer);
        int istrue = json.optInt("istrue");
        // istrue 1 stays 1; anything else, including 0 or a missing key, becomes 2. So every
        // question that is not marked 1 ends up in wrongQuestions.
        question.setIsTrue(istrue == 1 ? 1 : 2);

        question.setType(type);
        question.setPartnum(json.optInt("partnum"));
        // Favor is true only when favorite equals 2.
        question.setFavor(2 == json.optInt("favorite"));
        question.setNoteNum(json.optInt("notenum"));

        question.parseTags(json.optJSONArray("knowledge_point_tag"));
        return question;
    }
}
