/*
 * Fetches one page of paid papers for the current user's project and subject from the
 * question-bank endpoint. getParams builds the request with the page number and with is_finish
 * fixed at 1. decode expects the reply to be a JSON array and parses each element through
 * VipPaper.parse into list.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 收费试卷列表
 *
 */
public final class VipPaperListTask extends AbsJsonNetThread {

	private int page;

	public VipPaperListTask(int page, short taskId, INetEventListener l) {
		super(l, taskId);
		this.page = page;
		url = UrlSet.URL_TIKU;
	}

	public List<VipPaper> list;

	private String ACT = "getChargePaper";

	@Override
	protected final Map<String, String> getParams() {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("project_id", User.me().getProjectId());
		map.put("subject_id", User.me().getSubjectId());
		map.put("page_num", page + "");
		map.put("is_finish", 1 + "");
		UrlSet.setDefParam(map, ACT);
		return map;
	}

	@Override
	protected final void decode(String result) throws Exception {
		JSONArray jRoot = new JSONArray(result);
		// list stays null for an empty array, so callers must check for null rather than for an
		// empty list.
		if (jRoot != null && jRoot.length() > 0) {
			list = new ArrayList<VipPaper>();
			for (int i = 0; i < jRoot.length(); i++) {
				list.add(VipPaper.parse(jRoot.getJSONObject(i)));
			}
		}
	}

}
