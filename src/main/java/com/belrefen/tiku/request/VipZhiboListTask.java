/*
 * Fetches one page of paid live lessons, including finished ones, for the current user's project
 * and subject. Unlike the paper list, it goes to the live-lesson base URL. decode reads the
 * lessons from the listReturn array of a JSON object and fills each VipZhibo through its pares
 * method.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.VipZhibo;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收费直播列表
 * 
 */
public final class VipZhiboListTask extends AbsJsonNetThread {

	private int page;

	public VipZhiboListTask(int page, short taskId, INetEventListener l) {
		super(l, taskId);
		this.page = page;
		url = UrlSet.ZHIBO_URL_BASE;
	}

	public List<VipZhibo> list;

	private String ACT = "getListLive";

	@Override
	protected final Map<String, String> getParams() {
		Map<String, String> res = new ArrayMap<String, String>();
		res.put("project_id", User.me().getProjectId());
		res.put("subject_id", User.me().getSubjectId());
		res.put("is_finish", 1 + "");// 是否获取已结束的课
		res.put("charges", 1 + "");// 是否收费
		res.put("page_num", page + "");
		UrlSet.setDefParam(res, ACT);
		return res;
	}

	@Override
	protected final void decode(String result) throws Exception {
		JSONObject jRoot = new JSONObject(result);
		JSONArray jArray = jRoot.optJSONArray("listReturn");
		// A missing or empty listReturn leaves list null; a non-object element makes getJSONObject
		// throw, which ends decode with an exception.
		if (jArray != null && jArray.length() > 0) {
			list = new ArrayList<VipZhibo>();
			VipZhibo vipZhibo;
			for (int i = 0; i < jArray.length(); i++) {
				vipZhibo = new VipZhibo();
				vipZhibo.pares(jArray.getJSONObject(i));
				list.add(vipZhibo);
			}
		}
	}

}
