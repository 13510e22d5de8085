/*
 * Asks the tiku endpoint to take one question off the user's error list, sending the current
 * user's project and subject ids with the question's id. buildParams builds the form before
 * sending. onResponse then sets the public success and message fields and copies success into the
 * shared ExamState finished flag, so callers read those fields once the reply is handled.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * Removes a question from the error list
 * 
 */
public class CancelErrorItemRequest extends ApiRequest {

    private Question item;

    public CancelErrorItemRequest(EventReceiver receiver, short id,
            Question item) {
        super(receiver, id);
        this.item = item;
        this.url = ApiUrls.tikuUrl;
    }

    public boolean success;
    public String  message;

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", User.getInstance().getProjectId());
        params.put("subject_id", User.getInstance().getSubjectId());
        // item must be non-null here, because its id is read to build the form; an id of 42 is
        // sent as the text "42".
        params.put("item_id", "" + item.getId());

        ApiUrls.putCommonParams(params, "cancelErrorItem");
        Logger.warn(this.url, params);
        return params;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        JSONObject jobj = new JSONObject(result);

        // Only a status of exactly 3666 counts as success; a missing status reads as 0 and so as
        // failure.
        success = jobj.optInt("status") == 3666;
        ExamState.getInstance().finished = success;
        // message is taken from ret whatever the status, and is empty when the key is absent.
        message = jobj.optString("ret");
    }
}
