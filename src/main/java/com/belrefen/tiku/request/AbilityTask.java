/*
 * Asks the question bank URL for the ability assessment of the current user's project and subject,
 * and turns the JSON reply into an AbilityDetail held in a public field. getParams sets the target
 * URL as a side effect while it builds the parameters, and decode fills abilityDetail from the
 * response body.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbilityTask extends AbsJsonNetThread {

	public AbilityDetail abilityDetail;

	public AbilityTask(INetEventListener listener, short myCmd) {
		super(listener, myCmd);
	}

	@Override
	protected Map<String, String> getParams() {
		// The url is assigned here rather than in the constructor, so it is set only when
		// getParams runs.
		url = UrlSet.URL_TIKU;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		UrlSet.setDefParam(params, "abilityAssess");
		return params;
	}

	@Override
	protected void decode(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		{
			if (json != null) {
				abilityDetail = new AbilityDetail();
				abilityDetail.setRecommend(json.optInt("isrecommend") == 1);
				abilityDetail.setRecomCourseId(json.optInt("recommend_course_id"));
				abilityDetail.setRecomCourseName(json.optString("recommend_course_name"));
				abilityDetail.setReportTime(json.optString("report_time"));
				abilityDetail.setTotal(json.optInt("item_total"));
				abilityDetail.setStudySuggest(json.optString("study_suggest"));
				abilityDetail.setAssessSuggest(json.optString("assess_suggest"));
				// A missing or non-numeric score becomes -1 instead of NaN.
				abilityDetail.setScore((float) json.optDouble("score", -1));
				JSONArray array = json.optJSONArray("trend_analysis");
				// Trend entries become Analysis objects in array order, and getJSONObject throws
				// on a non-object entry, which ends decode.
				if (array != null && array.length() > 0) {
					int size = array.length();
					for (int i = 0; i < size; i++) {
						AbilityDetail.Analysis an = new AbilityDetail.Analysis(array.getJSONObject(i));
						abilityDetail.addAnalysise(an);
					}
				}
			}
		}
	}
}
