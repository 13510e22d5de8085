/*
 * Process-wide singleton holding session fields, the latest request worker and per-slot refresh
 * timestamps. Call setContext before starting a worker, because every worker is built with the
 * stored application context. needRefresh and setRefreshTime share lastRefreshTimes, which the
 * instance initializer seeds with the creation time for slots 0, 1, 2 and 4. Slot 3 is left at
 * zero, so its first needRefresh check returns true.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.Context;

import com.belrefen.home.fragment.UpdateFragment;
import com.belrefen.home.request.VersionRequest;
import com.belrefen.util.net.EventReceiver;

/**
 * 应用总控制
 * 
 */
public class AppController {

	/**
	 * Each start call replaces this, so only the most recently started request stays referenced.
	 */
	public VersionRequest worker;

	public String userName;
	public String sessionToken;
	public String deviceId;

	public int flags;
	public int sortOrder;

	public boolean canPageScroll;
	
	public boolean refreshPending = false;

	/** 服务器有新版本时为 true (VersionRequest 设置) */
	public boolean enabled;

	/**
	 * Five slots, indexed 0 to 4 by setRefreshTime and needRefresh.
	 */
	private long[] lastRefreshTimes = new long[5];

	private Context appContext;

	/**************************************************************************/

	{
		lastRefreshTimes[0] = System.currentTimeMillis();
		lastRefreshTimes[1] = lastRefreshTimes[0];
		lastRefreshTimes[2] = lastRefreshTimes[0];
		lastRefreshTimes[4] = lastRefreshTimes[0];
	}

	/**
	 * Stores the application context rather than the one passed in, so an Activity given here is
	 * not held by the singleton; it returns the singleton so calls can be chained.
	 */
	public final AppController setContext(Context context) {
		if (context == null) {
			appContext = null;
		} else {
			appContext = context.getApplicationContext();
		}
		return instance;
	}

	/**************************************************************************/

	public static AppController getInstance() {
		if (null == instance) {
			synchronized (AppController.class) {
				// The second check inside the lock stops a thread that waited on the lock from
				// creating another instance.
				if (null == instance) {
					instance = new AppController();
				}
			}
		}
		return instance;
	}

	// 启动各项默认请求
	public void startDefaultWorker() {
		// Uses no receiver and command 0; appContext is null here if setContext was never called.
		worker = new VersionRequest(null, (short) 0,
				appContext);
		worker.start();
	}

	// 启动要求的请求
	public void startWorker(EventReceiver receiver, short cmd) {
		worker = new VersionRequest(receiver, cmd, appContext);
		worker.start();
	}
	
	public void onActivityEnter(Activity activity) {
		// Clears the pending flag before the update dialog is shown for the entered activity.
		refreshPending = false;
		UpdateFragment.showUpdateDialog(activity);
	}

	/** 设置单次请求时间标记 */
	public final void setRefreshTime(int idx, boolean reset) {
		// reset stamps the current time, so needRefresh waits another 15 minutes; otherwise zero
		// makes the next needRefresh for this slot return true.
		if (reset) {
			lastRefreshTimes[idx] = System.currentTimeMillis();
		} else {
			lastRefreshTimes[idx] = 0;
		}
	}

	/** 距上次刷新超过15分钟时返回true并记录本次时间 */
	public final boolean needRefresh(int idx) {
		final long now = System.currentTimeMillis();
		System.err.println("needRefresh :: " + idx + " # " + now + " # " + lastRefreshTimes[idx] + " # " + 15 * 1000 * 60);
		// 15 * 1000 * 60 is 900000 ms; e.g. last 1000 and now 901001 differ by 900001, so it
		// returns true and restamps the slot. An idx outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		if (now - lastRefreshTimes[idx] > 15 * 1000 * 60) {
			lastRefreshTimes[idx] = now;
			return true;
		} else {
			return false;
		}
	}

	private AppController() {
	}

	private static AppController instance;

}
