/*
 * Caps how often each ad is shown, keeping a per-ad counter in private shared preferences that
 * show both checks and increments.
 */
package com.belrefen.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**广告的记录*/
public class AdPreference {
	private static final String PREFERENCE_NAME = "home_ad_display";
	
	private static final String KEY_DISPLAY_TIMES = "display-";
	
	private static final int DISPLAY_MAX_TIMES = 3;

	/**
	 * 首页的广告是否还需要显示
	 * @param ctx
	 * @param adId 对应的广告编号
	 * @return
	 */
	public static final boolean show(Context ctx, int adId) {
		final SharedPreferences sp = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		int count = sp.getInt(KEY_DISPLAY_TIMES + adId, 0);
		// With a cap of 3, calls return true while the count is 0, 1 and 2, then false from the
		// fourth call on.
		boolean flag = count < DISPLAY_MAX_TIMES;
		if (flag) {
			sp.edit().putInt(KEY_DISPLAY_TIMES + adId, count + 1).apply();
		}
		return flag;
	}
	
}
