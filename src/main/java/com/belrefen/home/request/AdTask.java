/*
 * Sends the given type, the current user's project id and the "openImg" action to the home URL,
 * and for a reply whose status is 100 parses the "data" object into the public ad field. getParams
 * reads User.me(), so a current user must exist when the request runs.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.home.model.Ad;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告
 */
public class AdTask extends AbsNetThread {
	
	public Ad ad;
	private static final String ACTION = "openImg";
	private int type;
	public static final int TYPE_FLOAT = 10;
	
	public AdTask(INetEventListener l,short op_code,int type){
		super(l, op_code);
		this.type = type;
		url = UrlSet.URL_HOME;
		delay = 1000;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String,String> map = new ArrayMap<String, String>();
		map.put("type", type+"");
		map.put("project_id",User.me().getProjectId());
		UrlSet.setDefParam(map, ACTION);
		return map;
	}

	@Override
	protected void parse(String json) throws Exception {
		JSONObject rootJson = new JSONObject(json);
		int status = rootJson.optInt("status");
		if (status==100) {
			// For any other status, ad keeps its previous value, which is null on a fresh task.
			ad = Ad.parse(rootJson.optJSONObject("data"));
		}
	}

}
