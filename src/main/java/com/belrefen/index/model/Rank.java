package com.belrefen.index.model;

/**
 * 排行榜的一行 (做题榜/笔记榜), 也用于表头中自己的名次
 */
public class Rank {

	private String nickname;
	private String avatar;
	/** 做题数或笔记数 */
	private int num;
	/** 名次, 0 为未上榜 */
	private int ranking;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

}
