/*
 * Stand-in for ShareSDK (sign-in): the QZone platform, known only by NAME (see ShareSDK.getPlatform).
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
