/*
 * Requests the multi-subject list for a fixed pair of projects and keeps the reply body unparsed
 * in result for the caller to read.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

/**
 * Description: 获取多科类数据解析
 */
public class ManySubjectRequest extends ApiRequest {

    public String result;


    public ManySubjectRequest(EventReceiver eventReceiver, short what) {
        super(eventReceiver, what);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.projectUrl;
        Map<String, String> params = new ArrayMap<>();
        // project_id is sent as the literal string "5,14", together with the login parameters.
        params.put("project_id", 5 + "," + 14);
        ApiUrls.putLoginParams(params, "getManySubjectList");
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onData(String json) {
        result = json;
    }


}
