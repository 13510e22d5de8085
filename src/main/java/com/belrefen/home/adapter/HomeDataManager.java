/*
 * Process-wide holder for the home page data, created lazily on the first getInstance call and
 * shared by every caller.
 */
package com.belrefen.home.adapter;

import android.content.Context;

import com.belrefen.home.model.HomePageElement;
import com.belrefen.util.storage.LocalDataStore;

public class HomeDataManager {

    private static HomeDataManager instance;

    public static final HomeDataManager getInstance() {
        if(null == instance) {
            instance = new HomeDataManager();
        }
        return instance;
    }

    private HomePageElement homeData;

    public void setHomeData(HomePageElement data) {
        homeData = data;
    }

    public HomePageElement getHomeData(Context context) {
        // Falls back to LocalDataStore when nothing has been set. If that load yields null, the
        // next call tries again.
        if(null == homeData) {
            homeData = LocalDataStore.loadHome(context);
        }
        return homeData;
    }

}
