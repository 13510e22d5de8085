/*
 * Fetches the detail of one charged paper by its paper id from the tiku endpoint and turns the
 * reply into a ResourceItem, a status code and a message. buildParams stores its map in the
 * inherited param field, and onResponse reuses that field to log the full query beside the raw
 * reply. Callers read the outcome through getStatus, getMessage and getDetail after the response
 * has been handled.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.model.ResourceItem;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

public class ChargePaperDetailRequest extends ApiRequest {
    private final String action = "getChargePaperDetail";
    private String         paperId;

    private int            status;
    private String         message;
    private ResourceItem   detail;

    public ChargePaperDetailRequest(EventReceiver receiver, short apiId, String paperId) {
        super(receiver, apiId);
        this.url = ApiUrls.tikuUrl;
        this.paperId = paperId;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Assigned to the inherited field rather than to a local, so that onResponse can log the
        // same query after the reply arrives.
        param = new ArrayMap<String, String>();
        ApiUrls.putCommonParams(param, action);
        param.put("paper_id", paperId);
        return param;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        Logger.info(url + CommonUtils.buildQuery(param) + "\n" + result);
        // A fresh ResourceItem replaces any earlier one on each response, so a reply without a
        // data object leaves an empty detail rather than stale values.
        detail = new ResourceItem();
        JSONObject jobject = new JSONObject(result);

        status = jobject.optInt("status");
        message = jobject.optString("ret");

        // Unlike status and ret, the fields below use getInt and getString, so a missing key
        // throws JSONException. A response without a data object keeps only status and message.
        jobject = jobject.optJSONObject("data");
        if (jobject == null) {
            return;
        }
        // number
        int orderNum = jobject.getInt("num");
        detail.setNum(orderNum);
        // image url
        String photoUrl = jobject.getString("img");
        detail.setTitle(photoUrl);
        // title
        String title = jobject.getString("title");
        detail.setUrl(title);
        // name
        String name = jobject.getString("name");
        detail.setImg(name);
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public ResourceItem getDetail() {
        // Created on demand so callers never get null, even before any response or after a parse
        // that threw.
        if (null == detail) {
            detail = new ResourceItem();
        }
        return detail;
    }
}
