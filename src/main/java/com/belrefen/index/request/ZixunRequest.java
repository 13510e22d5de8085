package com.belrefen.index.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.url.ApiUrls;
import com.belrefen.index.model.IndexData;
import com.belrefen.model.User;
import com.belrefen.util.net.ApiRequest;
import com.belrefen.util.net.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯: 按页取列表 (type=list), 或按 bdid 取详情 (type=xq)
 */
public class ZixunRequest extends ApiRequest {

	private static final String ACTION = "getBdInfo";

	/** 列表模式 */
	private boolean listMode;
	private int page;
	private String id;

	private int status;
	private String ret;
	/** 从不为 null, 只在收到非空列表时替换 */
	private List<IndexData> list = new ArrayList<IndexData>();
	private IndexData detail;

	public ZixunRequest(EventReceiver receiver, short code, int page) {
		super(receiver, code);
		this.page = page;
		this.listMode = true;
		url = ApiUrls.otherUrl;
	}

	public ZixunRequest(EventReceiver receiver, short code, String id) {
		super(receiver, code);
		this.id = id;
		this.listMode = false;
		url = ApiUrls.otherUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		if (listMode) {
			params.put("page", page + "");
		} else {
			params.put("bdid", id);
		}
		params.put("type", listMode ? "list" : "xq");
		params.put("project_id", User.getInstance().getProjectId());
		ApiUrls.putCommonParams(params, ACTION);
		return params;
	}

	@Override
	protected void onResponse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		ret = json.optString("ret");
		status = json.optInt("status");
		if (status != 100) {
			return;
		}
		if (listMode) {
			JSONArray array = json.getJSONObject("data").getJSONArray("list");
			if (array.length() <= 0) {
				return;
			}
			List<IndexData> items = new ArrayList<IndexData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				IndexData item = new IndexData();
				item.setId(obj.optString("bdid"));
				item.setTitle(obj.optString("title"));
				item.setPicUrl(obj.optString("litpic"));
				item.setDescription(obj.optString("description"));
				item.setLink(obj.optString("redirect_url"));
				items.add(item);
			}
			list = items;
		} else {
			// 详情的链接 arcurl 用于分享; 列表项的跳转链接不在详情中
			JSONObject obj = json.getJSONObject("data").getJSONObject("xq");
			IndexData item = new IndexData();
			item.setId(id);
			item.setTitle(obj.optString("title"));
			item.setPicUrl(obj.optString("litpic"));
			item.setDescription(obj.optString("detail"));
			item.setUrl(obj.optString("arcurl"));
			detail = item;
		}
	}

	public int getStatus() {
		return status;
	}

	/** 服务器返回的提示 (ret) */
	public String getResultCode() {
		return ret;
	}

	public List<IndexData> getList() {
		return list;
	}

	/** 详情, 未取回时为 null */
	public IndexData getDetail() {
		return detail;
	}

}
