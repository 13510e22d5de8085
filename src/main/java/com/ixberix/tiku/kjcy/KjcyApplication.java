package com.ixberix.tiku.kjcy;

import android.app.Application;

import com.belrefen.model.User;
import com.ixberix.tiku.kjcy.config.CrashHandler;
import com.ixberix.tiku.kjcy.config.NotificationClickHandler;
import com.umeng.message.PushAgent;

/**
 * 应用入口: 启动时载入已保存的用户, 安装崩溃日志和推送点击处理
 */
public class KjcyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		User.getInstance().loadUser(this);
		CrashHandler.getInstance().install(this);
		PushAgent.getInstance(this).setNotificationClickHandler(new NotificationClickHandler());
	}
}
