/*
 * Fetches the list of test papers for the current user's project and subject and turns each entry
 * of the data array into a PaperInfo. The paper type sent depends on the shared ExamState mode.
 * papers stays null unless the server answers status 100 with a non-empty data array. Both
 * overrides are final, so subclasses cannot change the query or the parsing.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.PaperInfo;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * get paper list
 * 
 */
public class TestPaperRequest extends ApiRequest {

    private String action = "testPaper";

    public TestPaperRequest(EventReceiver receiver, short id) {
        super(receiver, id);
        this.url = ApiUrls.tikuUrl;
    }

    public ArrayList<PaperInfo> papers;

    @Override
    protected final Map<String, String> buildParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("act", action);

        // Mode 4 asks for type 2 papers; every other mode asks for type 1.
        if (ExamState.getInstance().mode == 4) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        params.put("project_id", User.getInstance().getProjectId());
        params.put("subject_id", User.getInstance().getSubjectId());
        ApiUrls.putCommonParams(params, action);
        Logger.warn(this.url, params);
        return params;
    }

    @Override
    protected final void onResponse(String result) throws JSONException {
        if (result == null) {
            return;
        }

        JSONObject jobject = new JSONObject(result);
        // getInt throws JSONException when status is missing; any status other than 100 returns
        // without touching papers.
        if (100 != jobject.getInt("status")) {
            return;
        }
        // getJSONArray throws when data is absent or is not an array, so a status 100 reply must
        // carry one.
        JSONArray jarray = jobject.getJSONArray("data");
        int len = jarray.length();
        // An empty array leaves papers null rather than empty, so callers must check for null.
        if (0 < len) {
            papers = new ArrayList<PaperInfo>();
            for (int i = 0; i < len; i++) {
                PaperInfo pInfo = new PaperInfo(jarray.getJSONObject(i));
                papers.add(pInfo);
            }
        }
    }

}
