/*
 * Advert entry read from JSON, holding an id, a link flag, link and picture addresses, a type and
 * a title.
 */
package com.belrefen.home.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 广告条目
 * 
 */
public class Banner {
	/**
	 * 广告标识
	 */
	private int id;
	/**
	 * 是否是链接
	 */
	private boolean isUrl;
	/**
	 * 链接地址
	 */
	private String url;
	/**
	 * 广告图片地址
	 */
	private String picUrl;
	/**
	 * 类别
	 */
	private int type;
	/**
	 * 标题
	 */
	private String title;

	public Banner(int type) {
		this.type = type;
	}

	public Banner(int type, String url, String picUrl) {
		this.type = type;
		this.url = url;
		this.picUrl = picUrl;
	}

	public static Banner parse(JSONObject obj) {
		if (obj != null) {
			Banner item = new Banner(1);
			item.id = obj.optInt("id");
			item.isUrl = obj.optInt("isurl") == 1 ? true : false;
			String url = obj.optString("url");
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = "http://" + url;
			}
			item.url = url;
			item.picUrl = obj.optString("pic_url");
			item.title = obj.optString("title");
			return item;
		}
		return null;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getType() {
		return type;
	}
}
