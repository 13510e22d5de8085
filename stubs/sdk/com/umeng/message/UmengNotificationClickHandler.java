/*
 * Stand-in for the Umeng push SDK (push): base of the app's notification click handler.
 * handleMessage dispatches a clicked message on after_open; launchApp opens the app's launcher
 * activity, the other hooks do nothing until the app overrides them.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("go_url".equals(msg.after_open)) {
			openUrl(context, msg);
		} else if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void openUrl(Context context, UMessage msg) {
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
