/*
 * Requests the first-level categories for the current user's project and subject and maps each
 * element of the returned array to a Category.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstCatTask extends AbsJsonNetThread {

	public List<Category> cats;
	
	public FirstCatTask(INetEventListener listener, short code) {
		super(listener, code);
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		// User.me() is read when the parameters are built, not when the task is created.
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		UrlSet.setDefParam(params, "getFirstCate");
		return params;
	}

	@Override
	protected void decode(String json) throws Exception {
		JSONArray arr = new JSONArray(json);
		JSONObject obj;
		Category cat;
		// A new list is created on each decode, so an empty array gives an empty list rather than
		// null.
		cats = new ArrayList<Category>();
		int length = arr.length();
		for(int i = 0; i < length; i++){
			obj = arr.getJSONObject(i);
			cat = new Category();
			cat.setIcid(obj.optInt("icid"));
			cat.setTitle(obj.optString("title"));
			cat.setExamRate(obj.optInt("exam_rate"));
			// The already-done rate comes from the key spelled alread_do_rate and is stored via
			// setRate.
			cat.setRate(obj.optInt("alread_do_rate"));
			cat.setNum(obj.optInt("num"));
			cats.add(cat);
		}
	}
}
