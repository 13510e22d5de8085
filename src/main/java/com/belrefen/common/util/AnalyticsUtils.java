/*
 * Sends MobclickAgent events, first adding an hour value and the app version name to the parameter
 * map. The Sprint and AccountStats helpers and the two-argument overload all go through
 * recordEvent with a map. The int overloads go to onEventValue with the number attached.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

    public static final void recordSprint(Context context,String sprint){
        Map<String,String>params=new ArrayMap<>();
        params.put("type",sprint);
        recordEvent(context,"Sprint",params);
    }

    public static final void recordAccountStats(Context context,String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        recordEvent(context, "AccountStats", params);
    }

    public static final void recordEvent(Context context, String key) {
        recordEvent(context, key, null);
    }


    public static final void recordEvent(Context context, String key, Map<String, String> params) {
        if (params == null) {
            params = new ArrayMap<>();
        }
        // The timestamp is divided by 1000 before being formatted with pattern "HH". A
        // caller-supplied map is changed in place, and any existing "time" or "version" entries
        // are overwritten.
        params.put("time", CommonUtils.formatTime(System.currentTimeMillis()/1000, "HH").toString());
        params.put("version", CommonUtils.getVersionName(context));

        MobclickAgent.onEvent(context, key, params);

    }


    /**
     * 带数值的事件统计
     */
    public static final void recordEvent(Context context, String key, int setNumber) {
        recordEvent(context, key, null, setNumber);
    }

    /**
     * 带数值的事件统计
     */
    public static final void recordEvent(Context context, String key, Map<String, String> params, int setNumber) {
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("time", CommonUtils.formatTime(System.currentTimeMillis()/1000, "HH").toString());
        params.put("version", CommonUtils.getVersionName(context));
        MobclickAgent.onEventValue(context, key, params, setNumber);
    }

}
