/*
 * Asks for a paper to be repeated, identified by pdid. Reply handling is inherited from
 * AbsPaperTask, set up here with ignoreUserAnswer.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

public class RepeatExamTask extends AbsPaperTask {

    private static final String ACTION = "repeatExam";

    private int pdid;

    public RepeatExamTask(INetEventListener listener, short taskType, int pdid) {
        super(listener, taskType);
        this.pdid = pdid;
        this.url = UrlSet.URL_TIKU;

        // Called in the constructor, so the setting is in place before the caller ever gets the
        // task.
        ignoreUserAnswer();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("pdid", String.valueOf(pdid));
        UrlSet.setDefParam(param, ACTION);
        return param;
    }

}
