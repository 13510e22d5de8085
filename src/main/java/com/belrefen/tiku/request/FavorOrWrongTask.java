/*
 * Fetches the user's record tree of favorite or wrong questions for the current project and
 * subject via myItemList and converts it into nested RecordItem objects. parse builds the
 * top-level list on status 100. get recurses through each childlist and chooses which count field
 * to read from the task's type.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorOrWrongTask extends AbsNetThread {
	
	public List<RecordItem> recordItems;
	public String msg;
	public int type;

	public FavorOrWrongTask(INetEventListener listener, short code, int type){
		super(listener, code);
		this.type = type;
		url = UrlSet.URL_TIKU;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		params.put("type", type+"");
		UrlSet.setDefParam(params, "myItemList");
		return params;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject jsonRoot = new JSONObject(result);
		if(100 == jsonRoot.optInt("status")){
			recordItems = new ArrayList<RecordItem>();
			JSONObject data = jsonRoot.optJSONObject("data");
			JSONArray array = data.optJSONArray("list_data");
			if(array != null && array.length() > 0){
				JSONObject json;
				int length = array.length();
				RecordItem root;
				for(int i = 0; i < length; i++){
					json = array.getJSONObject(i);
					root = get(json);
					recordItems.add(root);
				}
			}
		}
		// msg is read from ret whatever the status, so it is set on success too.
		msg = jsonRoot.optString("ret");
	}
	
	private RecordItem get(JSONObject json){
		RecordItem item = new RecordItem();
		item.setId(json.optInt("id"));
		item.setIcid(json.optInt("icid"));
		item.setTitle(json.optString("title"));
		item.setLevel(json.optInt("level"));
		item.setPid(json.optInt("pid"));
		item.setNum(json.optInt("num"));
		// Type 3 reads fanum and type 2 reads wrnum; any other type leaves the count unset.
		if(type == 3){
			item.setCount(json.optInt("fanum"));
		}else if(type == 2){
			item.setCount(json.optInt("wrnum"));
		}
		JSONArray array = json.optJSONArray("childlist");
		// A leaf returns here with hasChildren untouched.
		if(array == null || array.length() <= 0){
			return item;
		}
		int length = array.length();
		JSONObject sonJson;
		RecordItem son;
		// Children are parsed depth-first with the same type rule, so each nested item carries its
		// own count.
		for(int i = 0; i < length; i++){
			sonJson = array.optJSONObject(i);
			son = get(sonJson);
			item.setHasChildren(true);
			item.addChild(son);
		}
		return item;
	}

}
