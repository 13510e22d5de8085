/*
 * Checks for a newer app version. buildParams reports the device and the installed version code
 * under "getVersion". onData copies the "listReturn" object into fields of the AppController
 * singleton and decides whether an update is pending. currentVersion is captured in buildParams
 * and compared in onData, so buildParams must run first.
 */
package com.belrefen.home.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.AppSettings;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 请求最新版本
 */
public class VersionRequest extends ApiRequest {

    private final String apiName = "getVersion";
    private int currentVersion;
    private Context context;

    public VersionRequest(EventReceiver Receiver, short what, Context context) {
        super(Receiver, what);
        this.context = context;
    }


    @Override
    protected Map<String, String> buildParams() {

        // The version code is read here rather than in the constructor, so onData compares against
        // the same value that was just sent as appVersion.
        currentVersion = CommonUtils.getVersionCode(context);
        String deviceId = CommonUtils.getDeviceId(context);
        Map<String, String> params = new ArrayMap<>();
        params.put("phoneModel", 1 + "");
        params.put("appVersion", currentVersion + "");
        params.put("phoneVersion", Build.VERSION.SDK_INT + "");
        params.put("deviceVersion", deviceId);
        params.put("channel", AppSettings.channel);
        ApiUrls.putLoginParams(params, apiName);
        url = ApiUrls.versionUrl;
        Logger.warn(url, params);
        return params;
    }

    @Override
    protected void onData(String result) throws JSONException {
        Logger.info("UpdateVersionReq" + result);
        JSONObject object = new JSONObject(result);


        // When "listReturn" is absent or JSON null, no AppController field is changed.
        if (!object.isNull("listReturn")) {
            JSONObject version = object.optJSONObject("listReturn");
            AppController.getInstance().sortOrder = version.optInt("vtype");
            AppController.getInstance().sessionToken = version.optString("vtitle");
            AppController.getInstance().deviceId = version.optString("vinfo");
            AppController.getInstance().userName = version.optString("vpath").trim();
            AppController.getInstance().flags = version.optInt("appVersion");


            // Both flags are written only when vtype is positive; otherwise their earlier values
            // remain. Example: installed 12 and server 13 sets both to true, while 12 against 12
            // sets both to false.
            if (AppController.getInstance().sortOrder > 0) {
                boolean hasNewer = AppController.getInstance().flags > currentVersion;
                AppController.getInstance().refreshPending = hasNewer;
                AppController.getInstance().enabled = hasNewer;
            }

        }
    }
}
