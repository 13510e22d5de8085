/*
 * Gathers unrelated static helpers: phone-number and digit checks, query-string building,
 * cancelling network requests and formatting times given in seconds. It can also open a QQ chat,
 * hide the soft keyboard, read the app version and device id, compute MD5 hex digests and convert
 * dp to pixels. No helper keeps state, so each can be called wherever the needed Context or
 * Activity is at hand.
 */
package com.belrefen.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belrefen.common.R;
import com.belrefen.util.net.ApiRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 独立的公用工具类
 */

public class CommonUtils {

	public static boolean isPhoneNumber(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		// Accepts 11 digits that start with 1 and have 3, 4, 5, 7 or 8 second; 13812345678 matches
		// and 12812345678 does not.
		Pattern p = Pattern.compile("^1[34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	/**
	 * 拼接参数
	 * 
	 * @param params
	 * @return
	 */
	public static final String buildQuery(Map<String, String> params) {
		final StringBuffer query = new StringBuffer();
		// The ? is always written, so the final substring drops either the trailing & or, with no
		// params, the ? itself. {a=1,b=2} gives ?a=1&b=2 in the map's iteration order, and an
		// empty map gives an empty string.
		query.append('?');
		if (params != null && params.size() > 0) {
			for (final String name : params.keySet()) {
				query.append(name).append('=').append(params.get(name))
						.append('&');
			}
		}
		return query.substring(0, query.length() - 1).toString();
	}

	/**
	 * 安全地释放ApiRequest
	 * 
	 * @param task
	 */
	public static final void close(ApiRequest task) {
		// A task that is already cancelled is neither cancelled again nor released here.
		if (null != task && !task.isCancelled()) {
			task.cancel();
			task.release();
		}
	}

	/**
	 * 安全地释放ApiRequest
	 * 
	 * @param tasks
	 */
	public static final void closeAll(Object... tasks) {
		if (null != tasks) {
			for (Object obj : tasks) {
				// Nulls and arguments that are not requests are skipped, so callers can pass any
				// fields.
				if (obj instanceof ApiRequest) {
					close((ApiRequest) obj);
				}
			}
		}
	}

	public static String formatTime(long time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * time值单位为秒
	 * 
	 * @param time
	 * @param pattern
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static final String formatTime(long time, String pattern) {
		// Seconds are turned into milliseconds; the output uses the default time zone and locale.
		return new SimpleDateFormat(pattern).format(time * 1000);
	}

	/**
	 * 启动QQ聊天
	 * 
	 * @param context
	 * @param qq
	 */
	public static final void openQQChat(Context context, String qq) {
		try {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
					+ "&version=1";
			// startActivity throws when no app handles this scheme, which makes the catch show the
			// install prompt instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Toast.makeText(context, R.string.please_install_qq,
					Toast.LENGTH_LONG).show();
		}
	}

	public static final void openQQChat(Context context) {
		openQQChat(context, AppConstants.key);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static final void hideKeyboard(Activity activity) {
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// peekDecorView returns null before the window's decor exists, and then nothing is
				// done.
				final View decorView = activity.getWindow().peekDecorView();
				if (decorView != null) {
					imm.hideSoftInputFromWindow(decorView.getWindowToken(),
							0);
				}
			}
		}
	}

	public static String getVersionName(Context context) {
		String value = "";
		// Any failure keeps the empty default; getVersionCode falls back to 0 the same way.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			value = pi.versionName;
		} catch (Exception e) {
		}
		return value;
	}

	public static int getVersionCode(Context context) {
		int value = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			value = pi.versionCode;
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 获取屏幕宽和高 (px单位)
	 */
	public static final Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Point pt = new Point();
		pt.set(dm.widthPixels, dm.heightPixels);
		return pt;
	}

	public static final String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getDeviceId() : null;
	}

	/**
	 * 计算 md5 摘要
	 */
	public static final String md5(String plainText) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.exit(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] bytes = md5.digest();
		StringBuffer buffer = new StringBuffer();

		// Each byte becomes two lowercase hex digits, giving 32 characters in all; 0x0A gives 0a
		// and 0xFF gives ff.
		for (int i = 0; i < bytes.length; i++) {
			// 不足两位时补 0
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				buffer.append('0').append(Integer.toHexString(0xFF & bytes[i]));
			} else {
				buffer.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		return buffer.toString();
	}

	/**
	 * from dp to px
	 * 
	 * @param context
	 * @param pt
	 * @return
	 */
	public static int dp2px(Context context, float pt) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so
		// 5.
		return (int) (pt * scale + 0.5f);
	}

	/**
	 * 验证 String 的有效性
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmptyString(String str) {
		boolean re = true;
		if (str != null) {
			str = str.trim();
			// After trimming, whitespace alone and the literal text null both count as empty, so "
			// null " returns true.
			if (!"null".equals(str) && str.length() != 0) {
				re = false;
			}
		}
		return re;
	}

	/**
	 * 验证是否数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isDigits(String str) {
		// The star allows zero digits, so an empty string returns true, while null throws
		// NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

}
