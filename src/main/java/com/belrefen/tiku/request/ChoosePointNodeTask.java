/*
 * Requests the knowledge-point category tree for the current user's project and subject. It
 * flattens the returned JSON into one depth-ordered list of PointNode entries. The query map is
 * filled once in the constructor, getParams hands back that same map, and decode walks the
 * response array recursively into listPointNode.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChoosePointNodeTask extends AbsJsonNetThread {

	private String ACT="itemCategoryList";

	/**
	 * Built once per task from User.me() at construction, so a later change of project or subject
	 * does not reach this request.
	 */
	private Map<String, String> map=new ArrayMap<String, String>();

	public ArrayList<PointNode> listPointNode;

	public ChoosePointNodeTask(INetEventListener listener, short code) {
		super(listener, code);

		map.put("project_id", User.me().getProjectId());
		map.put("subject_id", User.me().getSubjectId());
		UrlSet.setDefParam(map, ACT);

		url = UrlSet.URL_GET_KNOWLEDGE_POINT;
	}

	@Override
	protected final Map<String, String> getParams() {

		return map;
	}

	@Override
	protected final void decode(String result) throws Exception {
		JSONArray json = new JSONArray(result);

		int length = json.length();
		listPointNode = new ArrayList<PointNode>();
		for (int i = 0; i < length; i++) {
			JSONObject knowledgePointObject = json.getJSONObject(i);
			appendNode(knowledgePointObject, 0);
		}
	}

	/**
	 * Adds the node before its children, so the list is pre-order: A with children B (whose child
	 * is D) and C gives A/0, B/1, D/2, C/1.
	 */
	private final void appendNode(JSONObject jo, int level) throws Exception {
		PointNode c = new PointNode(jo, level, (byte) 0);
		listPointNode.add(c);
		int count = 0;

		if (!jo.isNull("childlist")) {
			JSONArray sectionArray = jo.getJSONArray("childlist");
			for (int j = 0; j < sectionArray.length(); j++) {
				JSONObject sectionObject = sectionArray.getJSONObject(j);
				appendNode(sectionObject, level + 1);
				count++;
			}
		}

		// An absent, null or empty childlist leaves hasChild untouched.
		if (count > 0) c.hasChild = true;

	}
}
