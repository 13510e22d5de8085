/*
 * Loads the details of one course and writes them into the CourseInfo object supplied by the
 * caller, so that object is updated in place rather than replaced. The request always sends
 * is_learning as "0".
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 课程详情
 * </p>
 */
public class CourseInfoRequest extends ApiRequest {
	private Map<String, String> params;
	private CourseInfo courseInfo;

	public CourseInfoRequest(EventReceiver receiver, CourseInfo courseInfo, short cmd) {
		super(receiver, cmd);
		this.courseInfo = courseInfo;
		params = new ArrayMap<String, String>();
		// The id is read when the request is constructed; changing the course id afterwards does
		// not alter the request.
		params.put("course_id", String.valueOf(courseInfo.getCourseId()));
		params.put("is_learning", "0");
		ApiUrls.putLoginParams(params, "getCourseInfo");
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.courseUrl;
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onData(String data) throws JSONException {
		// After a response, buildParams returns null, so this request object is not meant to be sent
		// twice.
		params = null;
		if (data != null) {
			JSONObject json = new JSONObject(data);
			// The details sit under the "courseInfo" key; if it is absent, optJSONObject gives
			// null and the CourseInfo is left untouched.
			json = json.optJSONObject("courseInfo");
			if (json != null) {
				courseInfo.parseDetail(json);
			}
		}
	}

}
