/*
 * Holds one live session read from a JSON object by fillFromJson, and formats its start and end
 * times into one label with getTimeRange. The fields are public and this class sets them only in
 * fillFromJson.
 */
package com.belrefen.tiku.model;

import com.belrefen.common.util.DateUtils;

import org.json.JSONObject;

/**
 * Live-session data parsed from JSON.
 * 
 */
public class LiveLesson {
    /** Session id. */
    public long liveId;
    /** Session name. */
    public String title;
    /** Teacher display name. */
    public String teacherName;
    /** Session image. */
    public String imgUrl;
    public String vid;
    /**
     * Start and end times passed to the DateUtils formatters in getTimeRange; they are read with
     * optLong, so a missing key leaves 0.
     */
    public long startTime;
    public long endTime;
    /** Current status of the session. */
    public int nowStatus;
    /** Booking count. */
    public int countBespeak;
    public int inLiveCount;
    public String projectName;
    public String subjectName;
    public String summary;
    public boolean series;
    public String extra;
    public boolean notNew;
    public boolean needPay;
    public double price;
    public boolean bought;

    /**
     * Reads every field with the opt getters, so a missing key leaves 0 for numbers, an empty
     * string for text and NaN for price. Integer flags become booleans: notNew is true when
     * isnewlive is 0 or absent, while needPay, bought and series each need exactly 1.
     */
    public void fillFromJson(JSONObject jObj) {
        countBespeak = jObj.optInt("countBespeak");
        nowStatus = jObj.optInt("nowStatus");
        startTime = jObj.optLong("startTime");
        endTime = jObj.optLong("endTime");
        teacherName = jObj.optString("teacherName");
        liveId = jObj.optLong("liveId");
        title = jObj.optString("title");
        imgUrl = jObj.optString("imgUrl");
        projectName = jObj.optString("projectName");
        subjectName = jObj.optString("subjectName");
        summary = jObj.optString("summary");
        vid = jObj.optString("vid");
        this.notNew = jObj.optInt("isnewlive") == 0;
        inLiveCount = jObj.optInt("countInlive");
        this.needPay = jObj.optInt("isNeedPay") == 1;
        this.price = jObj.optDouble("price");
        this.bought = jObj.optInt("isBuy") == 1;
        this.series = jObj.optInt("isseries") == 1;

    }

    /** Session date/time label. */
    public final String getTimeRange() {
        // The label is the start date and time, a hyphen, then only the hour and minute of the
        // end; 24 is just the builder's starting capacity.
        StringBuilder sb = new StringBuilder(24);

        sb.append(DateUtils.formatMonthDayTime(startTime));
        sb.append("-");
        sb.append(DateUtils.formatHourMinute(endTime));

        return sb.toString();
    }

}
