/*
 * Fetches the launch-screen ad. buildParams sends the ad type and the current user's project id
 * under the "openImg" API, and onResponse fills adInfo from the reply's data object.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.home.model.Banner;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 启动页广告
 */
public class HomeAdRequest extends ApiRequest {


    private int adType;

    public Banner adInfo;

    /**
     * url and delay are fixed here, while adType is only read later, when buildParams runs.
     */
    public HomeAdRequest(EventReceiver Receiver, short what, int adType) {
        super(Receiver, what);
        this.adType = adType;
        url = ApiUrls.otherUrl;
        delay = 1000;
    }


    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", adType + "");
        params.put("project_id", User.getInstance().getProjectId());
        ApiUrls.putCommonParams(params, "openImg");
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        Logger.info("ad = " + result);
        JSONObject object = new JSONObject(result);
        int status = object.optInt("status");
        // Any status other than 100 leaves adInfo null, and so does a missing status, which optInt
        // reads as 0. Callers must check adInfo before using it.
        if (status == 100) {
            adInfo = Banner.parse(object.optJSONObject("data"));
        }


    }
}
