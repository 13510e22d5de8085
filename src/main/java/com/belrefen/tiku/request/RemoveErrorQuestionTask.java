/*
 * Sends the item id of the given question, with the current project and subject, under the
 * cancelErrorItem action. The reply sets a success flag and the ret text.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 去掉错题缓存的题目
 */
public class RemoveErrorQuestionTask extends AbsNetThread {

    private static final String ACTION = "cancelErrorItem";
    private Question question;

    public boolean success;

    public String msg;

    public RemoveErrorQuestionTask(INetEventListener listener, short taskType, Question question) {
        super(listener, taskType);
        this.question = question;
        this.url = UrlSet.URL_TIKU;

    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", User.me().getProjectId());
        param.put("subject_id", User.me().getSubjectId());
        param.put("item_id", String.valueOf(question.getItemId()));
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

    @Override
    protected void parse(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        // Success is tied to status 3666, not the 100 checked by other tasks here. Any other
        // value, including a missing status (0), gives false.
        success = json.optInt("status") == 3666;
        msg = json.optString("ret");
    }
}
