/*
 * Fetches the user's ability assessment report for the current project and subject and parses it
 * into one ExerciseGroup. The group's generic fields carry the report values, and its items hold
 * the trend analysis entries. buildParams reads the project and subject ids from the User
 * singleton each time it runs, and onData replaces report with a new object on every call.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.model.ExerciseGroup;
import com.belrefen.util.net.EventReceiver;

public class AbilityAssessRequest extends ApiRequest {

	/**
	 * 测评结果
	 */
	public ExerciseGroup report;

	public AbilityAssessRequest(EventReceiver r, short i) {
		super(r, i);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.tikuUrl;
		Map<String, String> p = new ArrayMap<String, String>();
		p.put("project_id", User.getInstance().getProjectId());
		p.put("subject_id", User.getInstance().getSubjectId());
		ApiUrls.putCommonParams(p, "abilityAssess");

		Logger.warn(url, p);
		return p;
	}

	@Override
	protected void onData(String data) throws JSONException {
		JSONObject mJson = new JSONObject(data);
		ExerciseGroup.ExerciseItem contentItem;
		if (null != mJson) {

			report = new ExerciseGroup();
			// isrecommend counts as true only when its value is exactly 1; a missing key reads as
			// 0 and so gives false.
			report.setDone(1 == mJson.optInt("isrecommend"));
			report.setPosition(mJson.optInt("recommend_course_id"));
			report.setTitle(mJson.optString("recommend_course_name"));
			report.setSummary(mJson.optString("report_time"));
			report.setCount(mJson.optInt("item_total"));
			report.setLabel(mJson.optString("study_suggest"));
			report.setCode(mJson.optString("assess_suggest"));
			// A missing score becomes -1 rather than 0, so a real zero score can be told apart
			// from no score at all.
			report.setScore((float) mJson.optDouble("score", -1));

			// Each trend_analysis element becomes one item, in array order. A missing or empty
			// array leaves the report with no items, and an element that is not an object makes
			// getJSONObject throw JSONException.
			JSONArray detailArray = mJson.optJSONArray("trend_analysis");
			if (null != detailArray) {
				int len = detailArray.length();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						contentItem = new ExerciseGroup.ExerciseItem(
								detailArray.getJSONObject(i));
						report.addItem(contentItem);
					}
				}
			}
		}
	}

}
