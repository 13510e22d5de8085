/*
 * Stand-in for ShareSDK (sign-in): the Sina-Weibo platform, known only by NAME (see ShareSDK.getPlatform).
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
