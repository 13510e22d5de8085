/*
 * Fetches news items from the home endpoint with the "getBdInfo" action in one of two modes fixed
 * by the constructor: a paged list or the detail of one item. The page constructor sets type 0 and
 * the id constructor sets type 1. getParams sends either "page" or "bdid" with a matching "type"
 * of "list" or "xq", and parse reads the reply into zixunList or zixun according to the same type.
 */
package com.belrefen.index.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.network.UrlSet;
import com.belrefen.index.model.Zixun;
import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资讯信息的网络线程
 * 
 * 
 */
public class ZixunTask extends AbsNetThread {
	private Zixun zixun;

	/**
	 * Starts as an empty list, so getZixunList returns an empty list rather than null when no list
	 * was parsed.
	 */
	private List<Zixun> zixunList = new ArrayList<Zixun>();

	private int type;
	private String zxId;
	private int page;
	private String msg;
	private int statusCode;

	public ZixunTask(INetEventListener listener, short tag, int page) {
		super(listener, tag);
		this.page = page;
		this.type = 0;
	}

	public ZixunTask(INetEventListener listener, short tag, String zxId) {
		super(listener, tag);
		this.zxId = zxId;
		this.type = 1;
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_HOME;
		Map<String, String> param = new ArrayMap<String, String>();
		// Type 0 is list mode and sends only the page; type 1 sends only the item id.
		if (type == 0) {
			param.put("page", page + "");
		} else {
			param.put("bdid", zxId);
		}
		param.put("type", type == 1 ? "xq" : "list");
		param.put("project_id", User.me().getProjectId());
		UrlSet.setDefParam(param, "getBdInfo");
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {

		JSONObject jsonObj = new JSONObject(result);
		msg = jsonObj.optString("ret");
		statusCode = jsonObj.optInt("status");
		if (statusCode == 100) {
			if (type == 0) {
				// List mode expects data.list; getJSONArray throws if either key is missing, so
				// parse fails rather than yielding an empty list.
				JSONArray jsonArray = jsonObj.getJSONObject("data")
						.getJSONArray("list");
				// An empty list keeps the earlier zixunList, which on first use is the initial
				// empty one.
				if (jsonArray == null || jsonArray.length() <= 0) {
					return;
				}
				zixunList = new ArrayList<Zixun>();

				int jsonArrayLength = jsonArray.length();
				for (int i = 0; i < jsonArrayLength; i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Zixun zixun = new Zixun();
					zixun.setTitle(jsonObject.optString("title"));
					zixun.setLitpic(jsonObject.optString("litpic"));
					zixun.setBdid(jsonObject.optString("bdid"));
					zixun.setDetail(jsonObject.optString("description"));
					// List entries carry bdid and redirect_url, while the detail branch below
					// fills url from arcurl instead.
					zixun.setRedirectUrl(jsonObject.optString("redirect_url"));
					zixunList.add(zixun);
				}
			} else {
				// Detail mode reads the single item from data.xq; zixun stays null in list mode or
				// on a status other than 100.
				JSONObject jsonObject = jsonObj.getJSONObject("data")
						.getJSONObject("xq");
				zixun = new Zixun();

				zixun.setUrl(jsonObject.optString("arcurl"));
				zixun.setTitle(jsonObject.optString("title"));
				zixun.setLitpic(jsonObject.optString("litpic"));
				String content = jsonObject.optString("detail");

				zixun.setDetail(content);
			}
		}
	}

	public String getMsg() {
		return msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public List<Zixun> getZixunList() {
		return zixunList;
	}

	public Zixun getZixun() {
		return zixun;
	}

}
