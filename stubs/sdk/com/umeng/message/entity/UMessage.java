/*
 * Stand-in for the Umeng push SDK (push): a delivered push message. after_open says what a click
 * does ("go_app", "go_url", "go_activity", "go_custom"); url, activity, custom and extra carry the
 * target.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	public String after_open;
	public String url;
	public String activity;
	public String custom;
	public Map<String, String> extra;
}
