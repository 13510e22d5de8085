/*
 * Fetches one page of paid papers for the current project and subject. Each element of the
 * top-level response array becomes a PaperOrder through PaperOrder.fromJson.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.model.PaperOrder;
import com.belrefen.util.net.EventReceiver;

public final class ChargePaperRequest extends ApiRequest {

	/**
	 * 收费试卷列表
	 */
	public List<PaperOrder> chargePapers;
	private String apiMethod = "getChargePaper";
	private int pageNum;

	/**
	 * The parameter order differs from most requests here: page first, then request code, then
	 * receiver.
	 */
	public ChargePaperRequest(int pageNum, short reqCode,
			EventReceiver receiver) {
		super(receiver, reqCode);
		this.pageNum = pageNum;
		this.url = ApiUrls.tikuUrl;
	}

	@Override
	protected final Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", User.getInstance().getProjectId());
		params.put("subject_id", User.getInstance().getSubjectId());
		params.put("page_num", pageNum + "");
		params.put("is_finish", "1");
		ApiUrls.putCommonParams(params, apiMethod);

		Logger.warn(url, params);
		return params;
	}

	@Override
	protected final void onData(String data) throws JSONException {
		// The body must be a JSON array; anything else makes the constructor throw JSONException.
		JSONArray mJSONObject = new JSONArray(data);
		JSONObject itemJsonObject = null;
		// An empty array leaves chargePapers null. Each element must be an object, or
		// getJSONObject throws.
		if (null != mJSONObject && mJSONObject.length() > 0) {
			chargePapers = new ArrayList<PaperOrder>();
			for (int i = 0; i < mJSONObject.length(); i++) {
				itemJsonObject = mJSONObject.getJSONObject(i);
				chargePapers.add(PaperOrder.fromJson(itemJsonObject));
			}
		}
	}
}
