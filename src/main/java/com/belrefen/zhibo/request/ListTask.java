/*
 * Requests one page of the live list with the "getListLive" action for the user's project,
 * optionally asking only for sessions with a playback. parse fills zhiboList with the sessions
 * that have not ended. zhiboList stays null when the result is null or the status is not 100.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播列表
 */
public final class ListTask extends AbsNetThread {

    private int pagenum;

    private boolean isPlayback;

    public ListTask(INetEventListener netEvent, short who, boolean isPlayback, int num) {
        super(netEvent, who);
        pagenum = num;
        this.isPlayback = isPlayback;
    }

    @Override
    protected final Map<String, String> getParams() {
        url = UrlSet.ZHIBO_URL_BASE;
        String act = "getListLive";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("act", act);
        params.put("project_id", User.me().getProjectId());
        params.put("page_num", pagenum + "");
        params.put("is_finish", "0");
        params.put("charges", "0");
        // A playback request sends "1"; otherwise the parameter is sent as an empty string, not
        // "0".
        params.put("is_playback", isPlayback ? "1" : "");
        UrlSet.setDefParam(params, act);
        return params;
    }

    @Override
    protected void parse(String result) throws Exception {
        // With a null reply, statusCode stays 0 and zhiboList stays null.
        if (result == null)
            return;
        JSONObject obj = new JSONObject(result);
        statusCode = obj.optInt("status");
        msg = obj.optString("ret");
        // Any status other than 100 leaves zhiboList null. With status 100 the list is non-null,
        // though it can be empty.
        if (statusCode != 100) {
            return;
        }
        JSONObject json = obj.optJSONObject("data");
        zhiboList = new ArrayList<Zhibo>();
        if (json != null) {
            JSONArray jsonArr = json.optJSONArray("listReturn");

            if (jsonArr != null && jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    Zhibo zhibo = new Zhibo(jsonArr.getJSONObject(i));
                    // Ended sessions (states 4 and 5) are left out, so a page of 10 server items
                    // with 3 ended gives 7 entries.
                    if (!zhibo.isEnd()) {
                        zhiboList.add(zhibo);
                    }
                }
            }
        }
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public ArrayList<Zhibo> zhiboList;

}
