/*
 * Holds one live-room record read from a server JSON object, plus helpers that turn its numeric
 * nowStatus into the flags and codes callers read. The JSON constructor fills fields in a fixed
 * order: plain fields first, then the optional sewise block, which may supply vid, then the nested
 * Series entries, and last a status correction that depends on vid. toggleBespeak changes
 * nowStatus locally when a reservation is made or cancelled, and the status helpers read that same
 * field afterwards.
 */
package com.belrefen.zhibo.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.DateUtils;
import com.belrefen.zhibo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveRoom implements Serializable {

	/**
	 * Null unless the JSON has a non-null seriesList; otherwise one Series per array element, in
	 * array order.
	 */
	public List<Series> seriesList;

	/** 直播间id */
	public long liveId;
	/** 直播标题 */
	public String title;
	/** 开始时间戳 */
	public long startTime;
	/** 结束时间戳 */
	public long endTime;
	/** 直播间状态 */
	public int nowStatus;
	/** 预约过直播间的人数 */
	public int countBespeak;
	/** 进入直播间的人数 */
	public int countInlive;
	/** 直播老师图片 */
	public String imgUrl;
	/** 老师真实姓名 */
	public String teacherName;
	/** 价格 */
	public double price;
	/** 是否是置顶 */
	public boolean isTop;
	/** 是否已购买 */
	public boolean isBuy;
	/** 是否需要购买 */
	public boolean isNeedPay;
	/** 是否是系列课直播间 */
	public boolean isSeries;
	/** 视频id */
	public String vid;
	/** 项目id */
	public String projectId;
	/** 直播简介 */
	public String summary;
	/** 是否选中 */
	public boolean isSelected;

	/** 直播间密码 */
	public String livePwd;
	/** 直播间密码加密盐 */
	public String liveSalt;
	/**
	 * Read from the liveConfirm, liveConfig and livePPT keys and kept as raw strings.
	 */
	public String liveConfirm;
	public String liveConfig;
	public String livePpt;

	/**
	 * Shared by all instances: filled from the zb_start_data string array on the first
	 * getStartLabel call that finds it null or empty, then reused.
	 */
	private static String[] startLabels;

	/** 是否是直播回放列表 */
	public int isPlayback;

	public String projectName;
	public String subjectName;
	public String nickname;

	public String studentId;

	public boolean isOldLive;// true:老接口,false:新paas接口

	/**
	 * The fields from description through videoId are not set by the JSON constructor, so they
	 * keep Java defaults (null or 0) unless assigned directly.
	 */
	public String description;
	public int retCode;
	public int orderMan;
	public String project;
	public String subject;
	public String videoId;

	public String encVid;// paas视频id

	// 直播间讲师，头像，GenseeId
	public String teacherPic;
	public int genseeRoomId;

	public int encType;
	public String encSourceId;

	public boolean isNewVideo;

	/**
	 * Leaves every field at its default, so seriesList stays null.
	 */
	public LiveRoom() {
		// empty
	}

	public LiveRoom(JSONObject json) {

		liveId = json.optLong("liveId");
		// Only the string "0", which is also the default when isnewlive is missing, makes
		// isOldLive true; "1" or any other value gives false.
		isOldLive = json.optString("isnewlive", "0").equals("0");

		projectName = json.optString("projectName");
		subjectName = json.optString("subjectName");
		// optString can return the text "null" for a JSON null value; this turns that into a real
		// null so callers can test for it.
		if (subjectName != null && subjectName.equals("null")) {
			subjectName = null;
		}

		title = json.optString("title");
		teacherName = json.optString("teacherName");
		imgUrl = json.optString("imgUrl");
		nowStatus = json.optInt("nowStatus");
		countBespeak = json.optInt("countBespeak");
		countInlive = json.optInt("countInlive");
		startTime = json.optLong("startTime");
		endTime = json.optLong("endTime");
		isPlayback = json.optInt("isPlayback");
		// optDouble yields NaN when price is missing or not numeric.
		price = json.optDouble("price");

		vid = json.optString("vid");
		projectId = json.optString("project_id");
		// Only an exact 1 counts as true; 0, 2 or a missing key all give false.
		isBuy = (1 == json.optInt("isBuy"));
		isNeedPay = (1 == json.optInt("isNeedPay"));
		isSeries = (1 == json.optInt("isseries"));
		summary = json.optString("summary");

		livePwd = json.optString("livePwd");
		liveSalt = json.optString("liveSalt");
		liveConfirm = json.optString("liveConfirm");
		liveConfig = json.optString("liveConfig");
		livePpt = json.optString("livePPT");

		// isNull is true both for a missing key and for an explicit JSON null, so this branch runs
		// only when sewise has a value.
		if (!json.isNull("sewise")) {
			JSONObject encJson = json.optJSONObject("sewise");
			encType = encJson.optInt("enctype");
			encSourceId = encJson.optString("sourceid");
			// The top-level vid wins; sourceid is used only when vid is null or empty, e.g. vid ""
			// with sourceid "abc" gives vid "abc".
			vid = TextUtils.isEmpty(vid) ? encSourceId : vid;
			isNewVideo = true;
		} else {
			isNewVideo = false;
		}

		if (!json.isNull("seriesList")) {
			JSONArray seriesArray = json.optJSONArray("seriesList");
			seriesList = new ArrayList<Series>();
			for (int i = 0; i < seriesArray.length(); i++) {
				Series series = new Series(seriesArray.optJSONObject(i));
				seriesList.add(series);
			}
		}

		// Must run after the sewise block, because that block can fill vid. Example: nowStatus 4
		// with vid "  " (whitespace only) becomes 5, while nowStatus 4 with vid "abc" stays 4.
		if (nowStatus == 4) {
			if (vid == null || vid.trim().length() <= 0) {
				// 直播录制中，视频为空
				nowStatus = 5;
			}
		}

		teacherPic = json.optString("teacherPic");

		// 0 when the key is missing.
		genseeRoomId = json.optInt("gensee_room_id");

	}

	/**
	 * True only for statuses 4 and 5, which includes rooms the constructor moved from 4 to 5;
	 * LiveListRequest uses this to drop such rooms.
	 */
	public final boolean isLiving() {
		switch (nowStatus) {
		case 4:
		case 5:
			return true;
		}
		return false;
	}

	/**
	 * Collapses status into three display groups: 4 or 5 gives 3, 3 gives 2, and every other
	 * value, including 0, gives 1.
	 */
	public final int getDisplayState() {
		switch (nowStatus) {
		case 4:
		case 5:
			return 3;
		case 3:
			return 2;
		default:
			return 1;
		}
	}

	/**
	 * True for statuses 2 and 6, which are the values toggleBespeak sets when a reservation is
	 * made.
	 */
	public final boolean isWaiting() {
		switch (nowStatus) {
		case 2:
		case 6:
			return true;
		default:
			return false;
		}
	}

	/**
	 * @param bespeak
	 *            传入true表示本地操作的是预约,false反之
	 */
	public final void toggleBespeak(boolean bespeak) {
		// Moves only within the pairs 1 and 2 or 6 and 7, and only in the requested direction. For
		// example, status 1 with true becomes 2, but status 1 with false, or status 3 with either
		// value, is left unchanged. Repeating a call with the same argument does nothing more.
		switch (nowStatus) {
		case 1:
			if (bespeak)
				nowStatus = 2;
			break;
		case 2:
			if (!bespeak)
				nowStatus = 1;
			break;
		case 6:
			if (!bespeak)
				nowStatus = 7;
			break;
		case 7:
			if (bespeak)
				nowStatus = 6;
			break;
		}
	}

	/**
	 * Any status not listed, such as 1 or 2, falls through to 0.
	 */
	public final int getStateCode() {
		switch (nowStatus) {
		case 3:
			return 2;// 直播中
		case 4:
			return 3;// 直播录制中
		case 5:
			return 4;// 播放中
		case 6:
		case 7:
			return 1;// 预约
		default:
			return 0;// 隐藏
		}
	}

	/**
	 * The start shows month, day and time, but the end shows only hour and minute; both values go
	 * to DateUtils as stored.
	 */
	public final String getLongDateRange() {
		return DateUtils.formatMonthDayTime(startTime) + "-"
				+ DateUtils.formatHourMinute(endTime);
	}

	public final String getDateRange() {
		return DateUtils.formatHourMinute(startTime) + "-"
				+ DateUtils.formatHourMinute(endTime);
	}

	/**
	 * Needs a Context only on the first call, to load the shared labels.
	 */
	public final String getStartLabel(Context context) {
		if (startLabels == null || startLabels.length < 1) {
			startLabels = context.getResources().getStringArray(
					R.array.zb_start_data);
		}
		// Here startTime is treated as seconds and scaled to milliseconds. Both sides are compared
		// as formatted date strings, so any time on the same calendar date matches.
		String sStr = DateUtils.formatDate(startTime * 1000);
		// Tomorrow is found by adding 86400000 ms, which is 24 hours, to now. A start at 09:00 on
		// the next date formats the same as now plus a day, so it gets label 1.
		if (sStr.equals(DateUtils.formatDate(System.currentTimeMillis()))) {
			// 今天
			return startLabels[0];
		} else if (sStr.equals(DateUtils.formatDate(System.currentTimeMillis()
				+ 86400000L))) {
			// 明天
			return startLabels[1];
		}

		// Any other date, whether past or later than tomorrow, falls back to a month-day string.
		return DateUtils.formatMonthDay(startTime * 1000);
	}

	@Override
	public String toString() {
		// Some labels differ from the field names: roomState is nowStatus, id is liveId and
		// isZhanshi is isOldLive.
		return "Zhibo [isSeries=" + isSeries + ", isTop=" + isTop + ", title="
				+ title + ", tName=" + teacherName + ", imgUrl=" + imgUrl
				+ ", roomState=" + nowStatus + ", countBespeak=" + countBespeak
				+ ", countInlive=" + countInlive + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", id=" + liveId + ", isPlayback="
				+ isPlayback + ", projectId=" + projectId + ", summary="
				+ summary + ", price=" + price + ", isBuy=" + isBuy + ", vid="
				+ vid + ", projectName=" + projectName + ", subjectName="
				+ subjectName + ", nickname=" + nickname + ", studentID="
				+ studentId + ", livePwd=" + livePwd + ", liveSalt=" + liveSalt
				+ ", liveConfirm=" + liveConfirm + ", liveConfig=" + liveConfig
				+ ", livePPT=" + livePpt + ", ret=" + retCode + ", desc="
				+ description + ", ordeman=" + orderMan + ", project="
				+ project + ", subject=" + subject + ", videoID=" + videoId
				+ ", isZhanshi=" + isOldLive + ", isNeedPay=" + isNeedPay
				+ ", seriesList=" + seriesList + ", encVid=" + encVid
				+ ", encSourceid=" + encSourceId + ", encType=" + encType
				+ ", isNewVideo=" + isNewVideo + "]";
	}
}
