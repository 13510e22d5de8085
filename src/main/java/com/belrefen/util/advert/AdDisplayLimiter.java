/*
 * Limits each ad id to three showings by keeping a per-id count in a private preferences file and
 * adding one each time a showing is allowed.
 */
package com.belrefen.util.advert;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每个广告最多显示3次
 */
public class AdDisplayLimiter {

    /**
     * 判断当前广告是否需要显示，需要显示时记录一次显示次数
     * @return 是否需要显示当前广告
     */
    public static final boolean shouldDisplay(Context context,int id){
        SharedPreferences sp = context.getSharedPreferences("home_ad_display", Context.MODE_PRIVATE);
        int count = sp.getInt("display-"+id, 0);
        // A stored count of 2 still shows and is saved as 3.
        boolean show = count < 3;
        if (show){
            sp.edit().putInt("display-"+id, ++count).apply();
        }
        return show;
    }
}
