/*
 * Gets the subject list of one project. buildParams sends the project id under "getSubjectList".
 * onResponse stores ret and status, and on status 100 also stores the raw data string and the
 * subjects parsed from it.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.Subject;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取科目的请求
 */
public class SubjectListRequest extends ApiRequest {

    private String projectId;


    public List<Subject> subjects;

    public int status;

    public SubjectListRequest(EventReceiver Receiver, short what, String projectid) {
        super(Receiver, what);
        this.projectId = projectid;
        delay = 0;
    }


    public String data;
    public String ret;

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.projectUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", projectId);
        ApiUrls.putCommonParams(params, "getSubjectList");
        Logger.info(url + CommonUtils.buildQuery(params));
        return params;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        Logger.info(result);
        JSONObject object = new JSONObject(result);
        ret = object.optString("ret");
        // optString and optInt do not throw, and a missing status reads as 0. In that case data
        // and subjects stay null, and only ret and status are set.
        status = object.optInt("status");
        if (status == 100) {
            data = object.optString("data");
            subjects = Subject.parseSubjects(data);
        }
    }


}
