/*
 * Holds one live course that pares fills from a JSON object, setting most fields from their keys
 * with org.json defaults when a key is absent. getDurTime then turns the start and end timestamps
 * into a single range string.
 */
package com.belrefen.tiku.model;

import com.belrefen.common.pub.Calendar;

import org.json.JSONObject;

/**
 * 直播课程实例
 */
public class VipZhibo {

	public int ordeman;
	public int status;
	public long startTime;
	public long endTime;
	public String teacherName;
	public String title;
	public long id;
	public boolean isSeries;
	public String project;
	public String subject;
	public String summary;

	public String videoID;

	public boolean isZhanshi;

	public String zhiboImg; // 直播课程前面的图片
	public String urlImg; // 列表
	public int countInlive;
	public boolean needPay;
	public boolean hasBuy;
	public double price;

	public void pares(JSONObject json) {
		ordeman = json.optInt("countBespeak");
		status = json.optInt("nowStatus");

		startTime = json.optLong("startTime");
		endTime = json.optLong("endTime");

		teacherName = json.optString("teacherName");
		title = json.optString("title");
		id = json.optLong("liveId");
		zhiboImg = json.optString("imgUrl");

		project = json.optString("projectName");
		subject = json.optString("subjectName");
		summary = json.optString("summary");
		videoID = json.optString("vid");
		// isZhanshi is true when isnewlive is 0, so a missing key also makes it true, unlike the
		// flags below, which need exactly 1.
		isZhanshi = json.optInt("isnewlive") == 0;
		countInlive = json.optInt("countInlive");
		needPay = json.optInt("isNeedPay") == 1;
		// optDouble without a default gives NaN when price is absent.
		price = json.optDouble("price");
		hasBuy = json.optInt("isBuy") == 1;
		isSeries = json.optInt("isseries") == 1;
	}

	public final String getDurTime() {
		return Calendar.formatDateMonth(startTime) + "-"
				+ Calendar.formatDateHour(endTime);
	}

}
