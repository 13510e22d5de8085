/*
 * Reports an error found in a question by posting the question id, a course id, an error type code
 * and free text to the tiku endpoint under the correct action. onResponse leaves errorMessage null
 * when the server answers with status 100 and otherwise fills it from ret. Callers can therefore
 * test errorMessage for null to tell the two outcomes apart.
 */
package com.belrefen.tiku.net;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * reports an error in a question
 * 
 */
public class CorrectRequest extends ApiRequest {

    private int    questionId;
    private int    courseId;
    private int    errorType;
    private String errorText;

    public String  errorMessage;

    public CorrectRequest(int questionId, int courseId, int errorType, String errorText,
            EventReceiver receiver, short id) {
        super(receiver, id);
        this.questionId = questionId;
        this.courseId = courseId;
        this.errorType = errorType;
        this.errorText = errorText;
        this.url = ApiUrls.tikuUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("question_id", questionId + "");
        // A courseId of 0 sends the question id in its place; for example, questionId 57 with
        // courseId 0 sends course_id 57.
        params.put("course_id", (0 == courseId ? questionId : courseId) + "");
        params.put("error_type", errorType + "");
        params.put("error_string", errorText);
        ApiUrls.putCommonParams(params, "correct");
        return params;
    }

    @Override
    protected void onResponse(String result) throws JSONException {
        Logger.debug(result);
        JSONObject jobj = new JSONObject(result);
        // A missing status reads as 0, which is not 100, so it also fills errorMessage.
        if (100 != jobj.optInt("status")) {
            this.errorMessage = jobj.optString("ret");
        }
    }
}
