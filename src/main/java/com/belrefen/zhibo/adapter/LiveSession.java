/*
 * Holds state shared across the live screens. One lazily created instance carries the selected
 * course, the live URL and the reload flags. Static fields carry the last load time and a pending
 * action code. reset drops only the instance, so the static fields survive it and the next
 * getInstance returns empty instance fields.
 */
package com.belrefen.zhibo.adapter;

import com.belrefen.zhibo.model.LiveRoom;

/** 直播 session, 单例 */
public final class LiveSession {

	/** 单例 */
	private static LiveSession instance;

	/** 最后加载数据时间 */
	public static long lastLoadTime;

	/** 获取直播session实例 */
	public final static LiveSession getInstance() {
		if (instance == null) {
			instance = new LiveSession();
		}
		return instance;
	}

	/** 距上次加载超过30分钟时记录当前时间并返回true */
	public final static boolean isRefreshDue() {
		// Works in wall-clock milliseconds against 30 * 60 * 1000 = 1,800,000 ms. A lastLoadTime
		// of 0 makes the next call return true.
		boolean result = false;
		long now = System.currentTimeMillis();
		if (now - lastLoadTime > 30 * 60 * 1000) {
			lastLoadTime = now;
			result = true;
		}
		return result;
	}

	public boolean ready;

	/** 当前选中课程 */
	public LiveRoom selectedCourse;

	/** 直播url */
	public String liveUrl;

	/** 课程详情是否需要重新加载 */
	public boolean needsReload = false;

	/** 待执行的操作 */
	public static short pendingAction;

	/** 重置session */
	public final static void reset() {
		instance = null;
	}

}
