package com.belrefen.index.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.index.model.IndexConfig;
import com.belrefen.model.User;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息列表 (Set, listSysMsg), 按页加载
 */
public class InfoRequest extends ApiRequest {

	private static final String ACTION = "listSysMsg";

	private int page;
	private int status;
	private String ret;
	/** 只在 status 100 时赋值 */
	private List<IndexConfig> list;

	public InfoRequest(EventReceiver receiver, short code, int page) {
		super(receiver, code);
		this.page = page;
		url = ApiUrls.settingUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("refresh_time", "0");
		params.put("page", page + "");
		params.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putCommonParams(params, ACTION);
		return params;
	}

	@Override
	protected void onResponse(String response) throws Exception {
		JSONObject root = new JSONObject(response);
		ret = root.optString("ret");
		status = root.optInt("status");
		if (status == 100) {
			List<IndexConfig> infos = new ArrayList<IndexConfig>();
			JSONArray array = root.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				IndexConfig info = new IndexConfig();
				info.setId(json.getInt("sysId"));
				info.setTitle(json.optString("sysTitle"));
				info.setContent(json.optString("sysSummary"));
				info.setTime(json.optString("sysDate"));
				// mark 0 为已读
				info.setRead(json.optInt("mark") == 0);
				infos.add(info);
			}
			list = infos;
		}
	}

	public int getStatus() {
		return status;
	}

	/** 服务器返回的提示 (ret) */
	public String getResultCode() {
		return ret;
	}

	public List<IndexConfig> getList() {
		return list;
	}

}
