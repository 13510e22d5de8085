/*
 * Fetches the user's favourite courses from URL_COURSE_LEARNING under the action
 * "CourseFavoriteList". getParams builds a fresh parameter map on each call. decode expects the
 * body to be a top-level JSON array and appends one CourseInfo per element to the public
 * courseList. MyFavoriteFragment reads that list in onTaskBack when the result is 0.
 */
package com.belrefen.course.request;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Utils;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏加载列表(课程)
 */
public class MyFavoriteListReq extends AbsJsonNetThread {

	private static final String ACT = "CourseFavoriteList";
	/**
	 * Created up front, so readers get an empty list rather than null when the response is empty;
	 * decode appends to it.
	 */
	public List<CourseInfo> courseList = new ArrayList<CourseInfo>();

	public MyFavoriteListReq(INetEventListener listener, short reqType) {
		super(listener, reqType);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_COURSE_LEARNING;
		HashMap<String, String> map = new HashMap<String, String>();
		UrlSet.setApideaArg(map, ACT);
		return map;
	}

	@Override
	protected void decode(String data) throws Exception {
		// A null or empty body leaves courseList empty.
		if (!Utils.isStringEmpty(data)) {
			JSONArray courses = new JSONArray(data);
			if (courses.length() > 0) {
				CourseInfo info;
				for (int i = 0; i < courses.length(); i++) {
					if (i < courses.length()) {
						JSONObject courseOb = courses.getJSONObject(i);
						info = new CourseInfo();
						info.paseJson(courseOb);
						// Each entry is tagged FAVORITE because everything in this response comes
						// from the favourites list.
						info.setFavoriteType(CourseInfo.FAVORITE);
						courseList.add(info);
					}
				}
			}
		}
	}
}
