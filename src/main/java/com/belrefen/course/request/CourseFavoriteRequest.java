/*
 * Sets or changes the favorite state of one course on the course endpoint. The parameter map is
 * built once in the constructor and handed back unchanged by every buildParams call. The response
 * body is ignored, and favoriteType stays public so the receiver can see which type was sent.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;

import java.util.Map;

/**
 * <p>
 * 课程收藏
 * </p>
 */
public class CourseFavoriteRequest extends ApiRequest {
	private Map<String, String> params;
	public int favoriteType;

	public CourseFavoriteRequest(EventReceiver receiver, short cmd, long courseId, int type) {
		super(receiver, cmd);
		this.favoriteType = type;
		params = new ArrayMap<String, String>();
		// The type is sent as its decimal string, for example 1 becomes "1".
		params.put("type", favoriteType + "");
		params.put("course_id", courseId + "");
		ApiUrls.putLoginParams(params, "setCourseFavorite");
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.courseUrl;
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected void onData(String data) {
	}
}
