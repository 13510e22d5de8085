/*
 * Reads and writes booleans in the app's default SharedPreferences. Writes use apply, so the
 * in-memory value changes at once and the disk write happens asynchronously.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 用于操作Preference，抽出方法方便使用
 * <p>
 * PrefUtils是对Preference中boolean型值读写
 */
public class PrefUtils {

    public static final boolean getBoolean2(Context context, String key, boolean defval) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defval);
    }
    public static final void putBoolean2(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

}
