package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.model.Zhibo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the details of one live session with the "getLiveInfo" action, using the current user's
 * project and subject ids. parse keeps the status and message, and builds a Zhibo only on success;
 * in every other case zhibo stays null.
 */
public class DetailTask extends AbsNetThread {
	
	private String live_id;
	
	public Zhibo zhibo;
	public String msg;
	public int statusCode;

	public DetailTask(INetEventListener net, short who, String liveId) {
		super(net, who);
		live_id = liveId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.ZHIBO_URL_BASE;
		String act = "getLiveInfo";
		Map<String, String> params = new ArrayMap<String, String>();

		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		params.put("live_id", live_id);
		UrlSet.setDefParam(params, act);
		return params;
	}

	@Override
	protected void parse(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		statusCode = json.getInt("status");
		this.msg = json.getString("ret");
		// 100 is the only success code. Even then data.listReturn must exist, or getJSONObject
		// throws.
		if (statusCode == 100) {
			JSONObject jsonObject = json.getJSONObject("data")
					.getJSONObject("listReturn");
			zhibo = new Zhibo(jsonObject);
		}		
	}

}
