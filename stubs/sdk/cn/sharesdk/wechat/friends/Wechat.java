/*
 * Stand-in for ShareSDK (sign-in): the WeChat platform, known only by NAME (see ShareSDK.getPlatform).
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
