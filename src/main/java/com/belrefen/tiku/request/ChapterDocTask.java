/*
 * Fetches the chapters for one category icid together with their handouts, and decodes the
 * top-level JSON array into Chapter objects that carry at most one handout each.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节讲义信息更新
 */
public class ChapterDocTask extends AbsJsonNetThread {

	private static final String ACTION = "getItemCategoryHandout";
	public List<Chapter> chapters;
	private int icid;

	public ChapterDocTask(INetEventListener listener, short myCmd, int icid) {
		super(listener, myCmd);
		this.icid = icid;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("icid", icid + "");
		UrlSet.setDefParam(params, ACTION);
		return params;
	}

	@Override
	protected void decode(String data) throws Exception {
		JSONArray list = new JSONArray(data);
		if (list != null) {
			// chapters is replaced by a new list on each decode.
			chapters = new ArrayList<Chapter>();
			int num = list.length();
			Chapter one;
			for (int i = 0; i < num; i++) {
				// optJSONObject gives null for a non-object entry, and get returns null for it, so
				// the entry is left out.
				one = get(list.optJSONObject(i));
				if (one != null) {
					chapters.add(one);
				}
			}
		}
	}

	private Chapter get(JSONObject json) {
		if (json == null) {
			return null;
		} else {
			Chapter c = new Chapter();
			c.setIcid(json.optInt("icid"));
			c.setTitle(json.optString("title"));
			JSONArray arr = json.optJSONArray("handout");
			// Only the first handout is read and any others are ignored, so a chapter with an
			// empty or missing array gets no handout.
			if (arr != null && arr.length() > 0) {
				JSONObject obj = arr.optJSONObject(0);
				if (obj != null) {
					Chapter.Handout hand = new Chapter.Handout();
					// The size is read as a long from the sizes key and is 0 when that key is
					// absent.
					hand.setSize(obj.optLong("sizes"));
					hand.setTitle(obj.optString("title"));
					hand.setUrl(obj.optString("url"));
					c.setHandout(hand);
				}
			}
			return c;
		}
	}

}
