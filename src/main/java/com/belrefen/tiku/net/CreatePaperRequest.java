/*
 * Asks the server to create the paper with the given id in the current exam mode, then parses the
 * returned paper through BasePaperRequest.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.util.net.EventReceiver;

public final class CreatePaperRequest extends BasePaperRequest {

	private String apiMethod = "createPaper";
	private Map<String, String> params = new ArrayMap<String, String>();

	public CreatePaperRequest(EventReceiver receiver, short reqCode,
			String paperId) {
		super(receiver, reqCode);
		// The parameters are fixed here, so the user ids and ExamState mode in effect at
		// construction are the ones sent, even if they change before the request goes out.
		params.put("subject_id", User.getInstance().getSubjectId());
		params.put("project_id", User.getInstance().getProjectId());
		params.put("paper_id", paperId);
		params.put("etype", "" + ExamState.getInstance().mode);
		ApiUrls.putCommonParams(params, apiMethod);
		// Any userAnswer in the response is ignored, so no question is marked checked from a saved
		// answer.
		disableUserAnswer();
	}

	@Override
	protected final Map<String, String> buildParams() {
		url = ApiUrls.tikuUrl;
		Logger.warn(url, params);
		return params;
	}
}
