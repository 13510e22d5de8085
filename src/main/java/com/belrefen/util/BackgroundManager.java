/*
 * Keeps one shared, lazily created instance that starts app version-update requests, exposes
 * public fields for update details, and throttles refreshes per screen category. Callers get it
 * through getInstance and should call setContext before updateVersion, because each request is
 * built with the stored application context. needRefresh and resetTime share the _refesh timestamp
 * array, which is indexed by the REFRESH_ constants.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.Context;

import com.belrefen.home.fragment.UpdateVersionFragment;
import com.belrefen.home.request.UpdateVersionReq;
import com.belrefen.util.network.INetEventListener;

public class BackgroundManager {

	public final static int REFRESH_COURSE_DETAILS = 0x00;

	public final static int REFRESH_MY_KE_ORDER = 0x01;

	public final static int REFRESH_MY_FAVORITE = 0x02;

	public final static int REFRESH_HOME = 0x03;
	
	public final static int REFRESH_COUNT = 4;

	public final static short REQ_UPDATE_VERSION_CODE = 3838;

	private static BackgroundManager mUpdateAppControl;

	/**
	 * Last refresh time per category in milliseconds. The constructor stamps three slots with the
	 * current time and leaves REFRESH_HOME at 0, so its first needRefresh check returns true.
	 */
	private long[] _refesh;

	private Context mContext;

	private BackgroundManager() {
		_refesh = new long[REFRESH_COUNT];
		_refesh[REFRESH_COURSE_DETAILS] = System.currentTimeMillis();
		_refesh[REFRESH_MY_KE_ORDER] = _refesh[REFRESH_COURSE_DETAILS];
		_refesh[REFRESH_MY_FAVORITE] = _refesh[REFRESH_COURSE_DETAILS];
	}

	/**
	 * Stores the application context rather than the one passed in, and returns the shared
	 * instance for chaining.
	 */
	public final BackgroundManager setContext(Context context) {
		if (context == null) {
			mContext = null;
		} else {
			mContext = context.getApplicationContext();
		}
		return mUpdateAppControl;
	}

	public static BackgroundManager getInstance() {
		// Locking on the class means concurrent first calls create only one instance.
		synchronized (BackgroundManager.class) {
			if (mUpdateAppControl == null) {
				mUpdateAppControl = new BackgroundManager();
			}
		}
		return mUpdateAppControl;
	}

	public void updateVersion() {
		// Replaces any previous req with a request that has no callback and code 0.
		req = new UpdateVersionReq(null, (short) 0x00, mContext);
		req.start();
	}

	public void updateVersion(INetEventListener taskCallback,
			short updateVersionCode) {
		req = new UpdateVersionReq(taskCallback, updateVersionCode, mContext);
		req.start();
	}

	public void showUpdateDialog(Activity mActivity) {
		this.isNeedDialog = false;
		UpdateVersionFragment.showUpdateDialog(mActivity);
	}

	/** 是否需要开启提醒弹框的标识 */
	public boolean isNeedDialog = false;

	/** 更新版本任务请求 */
	public UpdateVersionReq req;

	/** 更新类型 */
	public int updateType;

	/** 版本名 */
	public String versionTitle;

	/** 描述 */
	public String versionInfo;

	/** 下载路径 */
	public String downloadPath;

	/** 版本号 */
	public int appVersionCode;

	/** 是否有新版应用 */
	public boolean haveNewApk;

	/**
	 * 重置刷新
	 * 
	 * @param type
	 *            kind of time
	 * @param needReset
	 *            is true to reset
	 */
	public final void resetTime(final int type, final boolean needReset) {
		if (needReset) {
			// True stamps the current time, which holds off the next refresh for 15 minutes; false
			// stores 0, so the next needRefresh returns true.
			_refesh[type] = System.currentTimeMillis();
		} else {
			_refesh[type] = 0x00;
		}
	}

	/**
	 * need to refresh
	 * 
	 * @param type
	 *            kind of time
	 */
	public final boolean needRefresh(final int type) {
		long nowTime = System.currentTimeMillis();
		// If more than 900,000 ms (15 minutes) have passed, this stamps now and returns true, so
		// an immediate second call returns false.
		if (nowTime - _refesh[type] > 15 * 60 * 1000) {
			_refesh[type] = nowTime;
			return true;
		}
		return false;
	}
}
