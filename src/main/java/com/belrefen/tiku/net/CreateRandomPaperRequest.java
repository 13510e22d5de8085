/*
 * Calls the same createPaper method for a paper built from a category by question count, question
 * type and rank. The result is parsed through BasePaperRequest with saved answers ignored.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import com.belrefen.model.User;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;

public final class CreateRandomPaperRequest extends BasePaperRequest {

	private String apiMethod = "createPaper";
	private Map<String, String> params;
	/**
	 * type is sent as typeOn, "0", when history items are allowed, and as typeOff, "1", otherwise.
	 */
	private String typeOn = "0", typeOff = "1";

	public CreateRandomPaperRequest(EventReceiver receiver, short reqCode,
			String categoryId, String quesNum, boolean hasHistoryItem,
			String questionType, String tag) {
		super(receiver, reqCode);
		params = new ArrayMap<String, String>();
		params.put("project_id", User.getInstance().getProjectId());
		params.put("subject_id", User.getInstance().getSubjectId());
		// etype is fixed to 1 here, unlike CreatePaperRequest, which takes it from ExamState.mode.
		params.put("etype", "1");
		params.put("icids", categoryId);
		params.put("num", quesNum);
		params.put("type_flag", "point");
		if (hasHistoryItem) {
			params.put("type", typeOn);
		} else {
			params.put("type", typeOff);
		}
		params.put("items_type", questionType);
		params.put("rank", tag);
		// from is sent as the four-letter text null rather than being left out.
		params.put("from", "null");
		ApiUrls.putCommonParams(params, apiMethod);
		disableUserAnswer();
	}

	@Override
	protected final Map<String, String> buildParams() {
		url = ApiUrls.tikuUrl;
		Logger.warn(url, params);
		return params;
	}
}
