/*
 * Sends a booking request for one live session. getParams fills the "bespeakLive" action with the
 * live id, the default parameters and utm tracking values taken from the app name and version.
 * parse then stores the status code and message. getParams clears the Context after use, so it has
 * to run only once per task.
 */
package com.belrefen.zhibo.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.R;

import java.util.Map;

import org.json.JSONObject;

public class BookTask extends AbsNetThread {

    private String live_id;

    public String msg;

    public int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public BookTask(INetEventListener net, short who, String liveId, Context context) {
        super(net, who);
        live_id = liveId;
        this.context = context;
    }

    private Context context;

    @Override
    protected Map<String, String> getParams() {
        url = UrlSet.ZHIBO_URL_BASE;
        String act = "bespeakLive";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("live_id", live_id);
        UrlSet.setDefParam(params, act);
        params.put(
                "utm_source",
                context.getString(R.string.app_name)
        );
        params.put("utm_medium", "android");
        params.put("utm_campaign", "");
        params.put("utm_term", "APP");
        params.put("utm_content", Utils.getVersionName(context));
        // The Context is dropped so the task no longer holds it; a second getParams call would
        // then fail at context.getString.
        context = null;
        return params;
    }

    @Override
    protected void parse(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        // getInt and getString throw if "status" or "ret" is missing, so such a reply fails parse
        // instead of leaving default values.
        statusCode = json.getInt("status");
        msg = json.getString("ret");
    }

}
