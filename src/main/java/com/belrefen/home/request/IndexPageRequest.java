/*
 * Fetches all home-page modules for a given version. buildParams sends the project, subject and
 * version under "kJCYIndexPage". onResponse records status and ret, and on status 100 keeps the
 * data string and parses it into indexData.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取首页所有模块
 */
public class IndexPageRequest extends ApiRequest {

    private String version;//版本号

    private HomePageElement indexData; //返回的首页数据

    public int status;

    public String ret;

    public String data;

    public IndexPageRequest(String version, EventReceiver Receiver, short what) {
        super(Receiver, what);
        this.version = version;
        delay = 0;
    }


    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.otherUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.getInstance().getProjectId());
        params.put("subject_id", User.getInstance().getSubjectId());
        params.put("version", version);
        ApiUrls.putCommonParams(params, "kJCYIndexPage");
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        Logger.info("result = " + result);
        JSONObject object = new JSONObject(result);
        // getInt and getString throw JSONException when status or ret is missing, so the reply
        // must carry both. data and indexData stay null for any status other than 100.
        status = object.getInt("status");
        ret = object.getString("ret");
        if (status == 100) {

            data = object.optString("data");
            indexData = HomePageElement.parse(data);

        }
    }

    public HomePageElement getIndexData() {
        return indexData;
    }
}
