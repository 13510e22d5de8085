/*
 * Fetches the detail of one paper by its id. parse stores the status and ret text, then copies
 * num, img, title and name from the data object into a new PaperDetail. getPaperDetail creates an
 * empty PaperDetail if parse has not produced one, so it never returns null.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.PaperDetail;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class PaperDetailTask extends AbsNetThread {
    private final String ACT = "getChargePaperDetail";
    private PaperDetail mPaperDetail;
    private String paperId;
    private String msg;
    private int statusCode;

    public PaperDetailTask(INetEventListener listener, short taskType, String paperId) {
        super(listener, taskType);
        url = UrlSet.URL_TIKU;
        this.paperId = paperId;
    }

    @Override
    protected Map<String, String> getParams() {
        // Assigns the param field inherited from AbsNetThread instead of a local map.
        param = new ArrayMap<String, String>();
        UrlSet.setDefParam(param, ACT);
        param.put("paper_id", paperId);
        return param;

    }

    @Override
    protected void parse(String result) throws Exception {
        // The superclass parse runs first on the same text before this class parses it again
        // itself.
        super.parse(result);
        // Each parse replaces any earlier detail object.
        mPaperDetail = new PaperDetail();
        JSONObject json = new JSONObject(result);
        statusCode = json.optInt("status");
        msg = json.optString("ret");

        JSONObject jObj = json.optJSONObject("data");

        // getInt and getString throw a JSONException if a key is absent, so the four fields are
        // either all read or parse fails partway.
        int paperNumber = jObj.getInt("num");
        mPaperDetail.setPaperNumber(paperNumber);

        mPaperDetail.setImgUrl(jObj.getString("img"));

        mPaperDetail.setTitleName(jObj.getString("title"));

        mPaperDetail.setPaperName(jObj.getString("name"));


    }

    public String getMsg() {
        return msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public PaperDetail getPaperDetail() {
        if (null == mPaperDetail) {
            mPaperDetail = new PaperDetail();
        }
        return mPaperDetail;
    }

}
