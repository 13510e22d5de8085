/*
 * Fetches the category tree for the current project and subject from the alternate question-bank
 * URL and flattens it into categoryNodes. Each top-level element starts a depth-first walk that
 * adds a node before its childlist. The result is a preorder list in which each node carries its
 * depth level.
 */
package com.belrefen.tiku.net;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.model.User;
import com.belrefen.common.framework.ApiRequest;
import com.belrefen.common.url.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.tiku.model.KnowledgeNode;
import com.belrefen.util.net.EventReceiver;

public final class ItemCategoryListRequest extends ApiRequest {

	/**
	 * 分类列表
	 */
	public ArrayList<KnowledgeNode> categoryNodes;
	private String apiMethod = "itemCategoryList";
	private Map<String, String> params = new ArrayMap<String, String>();

	public ItemCategoryListRequest(EventReceiver receiver, short reqCode) {
		super(receiver, reqCode);
		params.put("project_id", User.getInstance().getProjectId());
		params.put("subject_id", User.getInstance().getSubjectId());
		ApiUrls.putCommonParams(params, apiMethod);
		// Unlike most requests here, the URL is set in the constructor rather than in buildParams.
		url = ApiUrls.tikuAltUrl;
	}

	@Override
	protected final Map<String, String> buildParams() {
		Logger.warn(url, params);
		return params;
	}

	@Override
	protected final void onData(String data) throws JSONException {
		JSONArray itemsJsonObjects = new JSONArray(data);
		int len = itemsJsonObjects.length();
		// The list is replaced on each parse, so nodes from an earlier response never mix with new
		// ones.
		categoryNodes = new ArrayList<KnowledgeNode>();
		for (int i = 0; i < len; ++i) {
			parseCategoryTree(itemsJsonObjects.getJSONObject(i), 0);
		}
	}

	private final void parseCategoryTree(JSONObject categoryJsonObject,
			int level) throws JSONException {

		// Example: a root with two children gives the root at level 0, then both children at level
		// 1, and only the root has son set.
		KnowledgeNode categoryNode = new KnowledgeNode(categoryJsonObject, level, (byte) 0);
		categoryNodes.add(categoryNode);
		JSONArray subcategoriesJsonArray;
		int count = 0;
		// isNull is true for a missing key or a JSON null. Any other value that is not an array
		// makes getJSONArray throw.
		if(categoryJsonObject.isNull("childlist")){
			count = 0;
		}else{
			subcategoriesJsonArray = categoryJsonObject
					.getJSONArray("childlist");
			count = 0;
			for (int i = 0; i < subcategoriesJsonArray.length(); ++i) {
				parseCategoryTree(subcategoriesJsonArray.getJSONObject(i),
						level + 1);
				count++;
			}
		}
		// son is set only when childlist had entries, so an empty array still leaves a
		// leaf.
		if (count > 0) {
			categoryNode.son = true;
		}
	}
}
