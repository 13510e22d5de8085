/*
 * Handles clicks on push notifications from the Umeng message SDK. URL clicks open
 * WebViewActivity, and activity clicks build an Intent for the activity named in the message. For
 * activity clicks, the message extras are copied into a trimmed map, and per-activity rules on the
 * numeric "KEY" extra decide whether to launch. Those rules also store the target record in shared
 * objects (ZhiboProcCtrl.hall(), Global.zixun, TikuProcCtrl.exam()). A "type" extra redirects the
 * launch to the splash screen, and nothing starts unless the final check passes.
 */
package com.ixberix.tiku.kjcy.config;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.index.model.Zixun;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.util.Global;
import com.belrefen.zhibo.adapter.ZhiboProcCtrl;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.SplashScreenActivity;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 友盟消息推送处理类
 * 
 */
public class BelrefenNotificationClickHandler extends UmengNotificationClickHandler {

	/**
	 * Extra key that marks an exam countdown notification; its value must parse to
	 * TYPE_EXAM_COUNTDOWN (21) for the launch to go ahead.
	 */
	private static final String TYPE = "type";
	private static final int TYPE_EXAM_COUNTDOWN = 21;

	@Override
	public void openUrl(Context context, UMessage msg) {
		String url = msg.url;

		// A null or empty URL opens nothing.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity Context.
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void openActivity(Context context, UMessage msg) {

		// msg.activity must not be null, or trim() throws.
		String activityName = msg.activity.trim();
		boolean valid = false;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(context, activityName);
		Map<String, String> extra = msg.extra;

		Map<String, String> param = null;

		// Null keys are dropped, null values become "", and keys and values are trimmed, so " KEY
		// " still matches "KEY".
		if (extra != null) {
			param = new ArrayMap<String, String>();
			String val;

			for (String key : extra.keySet()) {
				if (key == null) {
					continue;
				}

				val = extra.get(key);
				param.put(key.trim(), val == null ? "" : val.trim());
			}
		}

		if (param != null && param.containsKey("KEY")) {
			// An unparseable or out-of-range KEY stays 0, which none of the rules below accepts.
			short value = 0;
			
			try {
				value = Short.parseShort(param.get("KEY"));
			} catch (Exception e) {
			}

			intent.putExtra("KEY", value);

			// Only subject ids 28, 29 or 30 are saved to the user; other numbers and parse
			// failures are ignored.
			if (param.containsKey("SUBJECTID")) {
				try {
					int subjectid = Integer.parseInt(param.get("SUBJECTID"));
					if (subjectid == 28 || subjectid == 29 || subjectid == 30) {
						User.me().setSubjectId(subjectid + "");
					}
				} catch (Exception e) {
				}
			}
			// Any other activity name leaves valid false, so it is never launched through the KEY
			// path.
			if (TikuActivity.class.getName().equals(activityName)) {
				valid = validTiku(value);
			} else if (IndexActivity.class.getName().equals(activityName)) {
				valid = validIndex(value, param);
			} else if (ZhiboActivity.class.getName().equals(activityName)) {
				valid = validZhibo(value, param);
			}
		}        
        
		// This runs after the KEY rules and overrides both the target and valid: any message with
		// a "type" extra opens SplashScreenActivity only when type is 21, and otherwise nothing
		// starts, even if a KEY rule passed.
		if (param != null && param.containsKey(TYPE)) {// 考试倒计时通知
			intent.setClassName(context, SplashScreenActivity.class.getName());
			valid = examCountDown(param);
			if (valid && MainActivity.lastMain != null) {
				MainActivity.lastMain.finish();
			}
		}

		if (valid) {
			context.startActivity(intent);
		}
	}

	// 直播参数规则
	private boolean validZhibo(short value, Map<String, String> param) {
		boolean valid = false;

		// KEY 1 opens without data; KEY 3 with ID "57" stores a Zhibo with id 57 in
		// ZhiboProcCtrl.hall(); a non-numeric ID returns false.
		if (1 == value) {
			valid = true;
		} else if (3 == value && param.containsKey("ID")) {
			int id = 0;

			try {
				id = Integer.parseInt(param.get("ID"));
			} catch (Exception e) {
				return valid;
			}
			Zhibo z = new Zhibo();
			z.id = id;
			ZhiboProcCtrl.hall().zhibo = z;

			valid = true;
		}

		return valid;
	}

	private boolean validZhibo(short value, Map<String, String> param,
			Intent intent, Context context) {
		boolean valid = false;

		if (1 == value) {
			valid = true;
			if (param.containsKey("liveId") && param.containsKey("type")) {
				int id = 0;
				int type = 0;

				try {
					id = Integer.parseInt(param.get("liveId"));
					type = Integer.parseInt(param.get("type"));
				} catch (Exception e) {
				}
				Zhibo z = new Zhibo();
				z.id = id;
				ZhiboProcCtrl.hall().zhibo = z;

				if (4 == type) {
					intent.putExtra("KEY", (short) 20);
					intent.setClassName(context,
							CustomDialogActivity.class.getName());
				}
			}
		}

		return valid;
	}

	// 公告参数规则
	private boolean validIndex(short value, Map<String, String> param) {
		boolean valid = false;

		// KEY 2 opens directly; KEY 3 needs TITLE and a numeric ID, and stores a Zixun in
		// Global.zixun, with a null litpic if PICURL is absent.
		if (2 == value) {
			valid = true;
		} else if (3 == value && param.containsKey("TITLE")
				&& param.containsKey("ID")) {
			int id = 0;
			try {
				id = Integer.parseInt(param.get("ID"));
			} catch (Exception e) {
				return valid;
			}

			String title = param.get("TITLE");
			String picurl = param.get("PICURL");

			Zixun z = new Zixun();
			z.setBdid(id + "");
			z.setTitle(title);
			z.setLitpic(picurl);
			z.setDetail("");
			Global.zixun = z;

			valid = true;
		}

		return valid;
	}

	// 题库
	private boolean validTiku(short value) {
		boolean valid = false;
		// KEY 3 and 4 also set the exam etype; 5 opens without it, and 152 opens only for a
		// logged-in user.
		if (value == 4) {
			TikuProcCtrl.exam().etype = value;
			valid = true;
		} else if (value == 3) {
			TikuProcCtrl.exam().etype = value;
			valid = true;
		} else if (value == 5 || (value == 152 && User.me().isLogin())) {
			valid = true;
		}

		return valid;
	}

	/*
	 * 考试倒计时通知点击处理
	 */
	private boolean examCountDown(Map<String, String> param) {
		// A non-numeric type, or any value other than 21, gives false.
		if (param.containsKey(TYPE)) {
			try {
				int type = Integer.parseInt(param.get(TYPE));
				if (type == TYPE_EXAM_COUNTDOWN) {
					return true;
				}
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * 用户自定义消息处理，此处不做处理。
	 * */
	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	@Override
	public void launchApp(Context context, UMessage msg) {
		super.launchApp(context, msg);
	}
}
