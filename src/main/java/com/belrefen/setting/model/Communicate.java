/*
 * Holds one feedback entry: the user's question, the reply, an integer entry type, a time stamp
 * and an id, each set by a setter and read back unchanged.
 */
package com.belrefen.setting.model;

/**
 * 意见反馈的一条记录
 */

public class Communicate {
	/**
	 * 用户提交的问题
	 */
	private String m_user;
	/**
	 * 客服回复
	 */
	private String m_my;
	/**
	 * 条目类型
	 */
	private int m_Type;

	private long sTime;
	
	
	private String id;

	public String getUserContent() {
		return m_user;
	}

	public void setUserContent(String uC) {
		this.m_user = uC;
	}

	public String getMyContent() {
		return m_my;
	}

	public void setMyContent(String mC) {
		this.m_my = mC;
	}

	public int getItemType() {
		return m_Type;
	}

	/**
	 * Parses the text with Integer.valueOf, so "2" stores 2, while null or non-numeric text throws
	 * NumberFormatException.
	 */
	public void setItemType(String mItem) {
		this.m_Type = Integer.valueOf(mItem);
	}

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
