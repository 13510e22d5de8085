package com.belrefen.index.model;

/**
 * 资讯 (列表项与详情共用): bdid, title, litpic, description/detail, redirect_url, arcurl
 */
public class IndexData {

	private String id;
	private String title;
	private String picUrl;
	/**
	 * 列表项为摘要 (description), 详情为正文 HTML (detail)
	 */
	private String description;
	/**
	 * 列表项的跳转链接 (redirect_url), 非空时直接用网页打开
	 */
	private String link;
	/**
	 * 详情的分享链接 (arcurl)
	 */
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** 列表中显示的摘要 */
	public String getInfo() {
		return description;
	}

	/** 详情页显示的正文; 详情未取回时为列表项的摘要 */
	public String getContent() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
