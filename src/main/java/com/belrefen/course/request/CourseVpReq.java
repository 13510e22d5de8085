/*
 * Loads a list of courses from URL_MARKETING_BASE under the action "getTjcourseList". The only
 * parameters are the ones UrlSet.setApideaArg adds. decode turns each element of the "listReturn"
 * array into a CourseInfo, and getCourseInfoList returns that list once the response has been
 * decoded.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseVpReq extends AbsJsonNetThread {

	private static final String ACT = "getTjcourseList";
	private Map<String, String> map;
	private List<CourseInfo> courseInfos;

	public CourseVpReq(INetEventListener listener, short reqType) {
		super(listener, reqType);
		map = new ArrayMap<String, String>();
		UrlSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_MARKETING_BASE;
		return map;
	}

	@Override
	protected void decode(String data) throws Exception {
		map = null;
		JSONObject json = new JSONObject(data);
		if (json != null) {
			// getJSONArray throws when "listReturn" is missing, so decode fails instead of
			// producing an empty list.
			JSONArray array = json.getJSONArray("listReturn");
			if (array != null && array.length() > 0) {
				// The list is created only for a non-empty array, so getCourseInfoList returns
				// null both before a response and when the array is empty.
				courseInfos = new ArrayList<CourseInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject courseObj = array.getJSONObject(i);
					CourseInfo info = new CourseInfo(courseObj);
					courseInfos.add(info);
				}
			}
		}
	}

	public List<CourseInfo> getCourseInfoList() {
		return courseInfos;
	}

}
