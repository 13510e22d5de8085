/*
 * Fetches the recommended course list for the current user's project from the kjcy endpoint under
 * the action "getTjcourseList". onData reads the "listReturn" array and builds each entry with the
 * list-format CourseInfo constructor. getCourseList returns the parsed list, or null until a
 * non-empty array has arrived.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 课程列表
 * </p>
 */
public class CourseListRequest extends ApiRequest {

	private Map<String, String> params;
	private List<CourseInfo> courseList;

	public CourseListRequest(EventReceiver receiver, short cmd) {
		super(receiver, cmd);
		params = new ArrayMap<String, String>();
		params.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putLoginParams(params, "getTjcourseList");

	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.kjcyUrl;
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onData(String data) throws JSONException {
		// Clearing params makes a later buildParams return null, so this object serves one
		// response.
		params = null;
		JSONObject json = new JSONObject(data);
		if (json != null) {
			// getJSONArray throws JSONException when "listReturn" is missing or is not an array,
			// and that exception reaches the caller.
			JSONArray listReturn = json.getJSONArray("listReturn");
			if (listReturn != null && listReturn.length() > 0) {
				// A new list is created only for a non-empty array; an empty array leaves
				// courseList as it was (null on the first response).
				courseList = new ArrayList<CourseInfo>();
				JSONObject obj;
				CourseInfo info;
				for (int i = 0; i < listReturn.length(); i++) {
					obj = listReturn.getJSONObject(i);
					info = new CourseInfo(obj);
					courseList.add(info);
				}
			}
		}
	}

	public List<CourseInfo> getCourseList() {
		return courseList;
	}
}
