/*
 * Marks or unmarks one course as a favourite by sending its course_id and type to URL_COURSE_BASE
 * under the action "setCourseFavorite". Nothing is parsed from the reply, and the listener can
 * read the public type field to tell which action this request made.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

public class FavoriteCourseReq extends AbsJsonNetThread {

	private static final String ACT = "setCourseFavorite";

	private Map<String, String> map;

	/**
	 * Kept public so the caller can tell, when the request completes, whether it added or removed
	 * a favourite.
	 */
	public int type;

	// 1 为收藏, 0 为取消
	public FavoriteCourseReq(INetEventListener listener, short reqType,
			long courseId, int type) {
		super(listener, reqType);
		this.type = type;
		map = new ArrayMap<String, String>();
		map.put("type", type + "");
		map.put("course_id", courseId + "");
		UrlSet.setApideaArg(map, ACT);

	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_COURSE_BASE;
		return map;
	}

	@Override
	protected void decode(String data) throws Exception {

	}

}
