package com.belrefen.setting.model;

/**
 * 意见反馈列表的一条: 用户内容, 客服回复, 状态 (1 未回复, 2 已回复, 3 不回复; 其他只显示回复文字)
 */
public class FeedbackItem {

	private String id;
	/** 用户提交的内容 */
	private String content;
	/** 客服回复, 状态非 1~3 时为显示的提示文字 */
	private String ret;
	private int status;
	/** 提交时间, 秒 */
	private long time;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * 十进制数字串, 非数字时抛出 NumberFormatException
	 */
	public void setStat(String stat) {
		this.status = Integer.parseInt(stat);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
