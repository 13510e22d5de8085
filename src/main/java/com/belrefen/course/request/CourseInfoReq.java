/*
 * Fetches details for one course and writes them into the CourseInfo the caller passed in, instead
 * of returning a new object. The constructor builds the parameters with the course id and
 * is_learning "0". getParams points the request at URL_COURSE_BASE, and decode parses the
 * "courseInfo" object into that same instance.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class CourseInfoReq extends AbsJsonNetThread {
	private static final String ACT = "getCourseInfo";
	private Map<String, String> map;

	private CourseInfo courseInfo;

	public CourseInfoReq(INetEventListener caller, CourseInfo courseInfo,
			short reqType) {
		super(caller, reqType);

		this.courseInfo = courseInfo;
		map = new ArrayMap<String, String>();
		map.put("course_id", String.valueOf(courseInfo.getCourseId()));
		map.put("is_learning", "0");
		UrlSet.setApideaArg(map, ACT);

	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_COURSE_BASE;
		return map;
	}

	@Override
	protected void decode(String data) throws Exception {
		// Parameters are released once a response arrives.
		map = null;
		if (data != null) {
			JSONObject json_data = new JSONObject(data);
			JSONObject js = json_data.optJSONObject("courseInfo");
			// If the "courseInfo" key is missing, the caller's object keeps its old values.
			if (js != null) {
				courseInfo.paseJson(js);
			}
		}

	}

}
