/*
 * Stand-in for the Sina statistics SDK (device): device facts for the event records, taken from
 * android.os.Build and the application context. IMEI and IP are not read (empty).
 */
package com.sina.statistics.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DataHelper {

	private static DataHelper instance;
	private Context appContext;

	private DataHelper() {
	}

	/** Singleton; keeps the first non-null application context (null is accepted). */
	public static synchronized DataHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataHelper();
		}
		if (instance.appContext == null && context != null) {
			instance.appContext = context.getApplicationContext() != null
					? context.getApplicationContext() : context;
		}
		return instance;
	}

	/** No registered app id here: the application's package name, or "" before any context. */
	public String getAppId() {
		return appContext != null ? appContext.getPackageName() : "";
	}

	public String getImei() {
		return "";
	}

	public static String getIp() {
		return "";
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** One of Constants.NETTYPE_*, or "" with no connection. */
	public String getNetType(Context context) {
		if (context == null) {
			context = appContext;
		}
		if (context == null) {
			return "";
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return Constants.NETTYPE_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return Constants.NETTYPE_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return Constants.NETTYPE_4G;
		default:
			return Constants.NETTYPE_3G;
		}
	}
}
