/*
 * Holds one entry of a room's seriesList, read once from a JSON object whose keys all carry a
 * series_ prefix and exposed only through getters.
 */
package com.belrefen.zhibo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 直播间列表系列课类
 * 
 */
public class Series implements Serializable {
	private String title;
	private int id;
	private long startTime;
	private long endTime;
	private boolean isTop;
	private int status;

	/**
	 * Leaves all fields at their defaults; with no setters, they cannot be changed afterwards.
	 */
	public Series() {

	}

	/**
	 * Missing keys give 0, an empty string or false; isTop is true only when series_top equals 1.
	 */
	public Series(JSONObject json) {
		title = json.optString("series_title");
		id = json.optInt("series_vid");
		startTime = json.optLong("series_starttime");
		endTime = json.optLong("series_endtime");
		isTop = (json.optInt("series_top") == 1);
		status = json.optInt("series_status");
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isTop() {
		return isTop;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "Series [title=" + title + ", id=" + id + ", starttime="
				+ startTime + ", endtime=" + endTime + ", isTop=" + isTop
				+ ", status=" + status + "]";
	}

}
