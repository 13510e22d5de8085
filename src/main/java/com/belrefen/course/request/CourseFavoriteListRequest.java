/*
 * Fetches the logged-in user's favorite courses from the course-learning endpoint under the action
 * "CourseFavoriteList". onData expects a top-level JSON array, turns each element into a
 * CourseInfo through parseDetail and appends it to the public favoriteList. That list is created
 * once in the constructor and is never cleared, so a second response adds to the first one.
 */
package com.belrefen.course.request;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 已收藏的课程列表
 * </p>
 */
public class CourseFavoriteListRequest extends ApiRequest {
	public List<CourseInfo> favoriteList;

	public CourseFavoriteListRequest(EventReceiver receiver, short cmd) {
		super(receiver, cmd);
		favoriteList = new ArrayList<CourseInfo>();
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.courseLearningUrl;
		Map<String, String> p = new HashMap<String, String>();
		ApiUrls.putLoginParams(p, "CourseFavoriteList");
		Logger.warn(url, p);
		return p;
	}

	@Override
	protected void onData(String data) throws JSONException {
		// An empty response leaves favoriteList unchanged instead of failing to parse.
		if (CommonUtils.isEmptyString(data)) {
			return;
		}
		// A body that is not a JSON array throws JSONException, which propagates to the caller.
		JSONArray array = new JSONArray(data);
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				if (i < array.length()) {
					JSONObject obj = array.getJSONObject(i);
					CourseInfo info = new CourseInfo();
					info.parseDetail(obj);
					// Every entry in this list is a favorite, so the flag is forced to 1 whatever
					// "is_favorite" said.
					info.setFavorite(1);
					favoriteList.add(info);
				}
			}
		}
	}

}
