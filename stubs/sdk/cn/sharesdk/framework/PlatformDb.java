/*
 * Stand-in for ShareSDK (sign-in): the signed-in account of a platform. Nobody signs in through
 * the stand-in, so it holds no account (all null).
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;
	private String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
