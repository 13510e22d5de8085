/*
 * Shared home-page holder, created on first use, that keeps the home data in memory and loads it
 * from RequestCache the first time it is needed. Its REQ_ and EVENT_ codes are shared constants;
 * HomeHeadCtrl and TikuTypeAdapter pass the EVENT_ codes to IUIEventListener.update.
 */
package com.belrefen.home.adapter;

import android.content.Context;

import com.belrefen.home.model.HomePageElement;
import com.belrefen.util.cache.RequestCache;

public class HomeController {
	
	private HomePageElement homePageData;//首页数据
	
	private static HomeController INSTANCE;
	
	public static final short REQ_CODE_HOME = 512;//请求首页数据
	public static final short REQ_CODE_SUBJECT_LIST = 513;//请求首页科目列表数据
	public static final short REQ_CODE_AD = 514;//请求广告栏
	public static final short REQ_CODE_GET_LIVE_KE = 515;//请求获取直播课程
	
	public static final short EVENT_CLICK_HOME_TK_TYPE = 250;//题库类型点击事件
    public static final short EVENT_CLICK_INTO_LIVE_LIST = 251;// 点击进入直播列表。
    public static final short EVENT_CLICK_TIKU_NUM = 252;// 点击题库进入已做习题
    public static final short EVENT_CLICK_SET_DATE = 253;// 点击设置考试时间

    public static final int FM_ZIXUN_INDEX = 2;// 资讯页的索引
    public static final int HOME_MAX_LIVE_NUM = 4;// 首页直播的最大数量
	
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static final HomeController getInstance(){
		if(INSTANCE == null){
			INSTANCE = new HomeController();
		}
		return INSTANCE;
	}
	
	/**
	 * 设置首页取缓存数据
	 * @param data
	 */
	public void setHomeData(HomePageElement data){
		homePageData = data;
	}
	
	/**
	 * 获取首页取缓存数据
	 * @return 首页取缓存数据
	 */
	public HomePageElement getHomeData(Context context){
		// The cache is read only while the field is null, so setHomeData(null) makes the next call
		// reload it.
		if(homePageData == null){
			homePageData = RequestCache.getHomeData(context);
		}
		return homePageData;
	}

}
