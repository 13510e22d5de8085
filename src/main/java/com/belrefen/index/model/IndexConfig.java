package com.belrefen.index.model;

/**
 * 系统消息: sysId, sysTitle, sysSummary, sysDate, mark (0 已读)
 */
public class IndexConfig {

	private int id;
	private String title;
	/**
	 * 消息全文 (sysSummary), 列表与详情都显示它
	 */
	private String content;
	private String time;
	private boolean read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 列表中显示的内容 */
	public String getInfo() {
		return content;
	}

	/** 详情页显示的内容 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** 显示用的日期文字 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

}
