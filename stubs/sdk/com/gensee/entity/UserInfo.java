/*
 * Stand-in for the Gensee live SDK (player): a room member.
 */
package com.gensee.entity;

public class UserInfo {

	private long userId;
	private String name;

	public UserInfo(long userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public long getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}
