package com.ixberix.tiku.kjcy;

import android.app.Application;

import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.gdstatistic.data.BaseInfo;
import com.belrefen.model.User;
import com.ixberix.tiku.kjcy.config.CrashHandler;
import com.ixberix.tiku.kjcy.config.NotificationClickHandler;
import com.umeng.message.PushAgent;

/**
 * 应用入口: 启动时载入已保存的用户, 安装崩溃日志和推送点击处理, 初始化在线统计
 */
public class KjcyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		User.getInstance().loadUser(this);
		CrashHandler.getInstance().install(this);
		PushAgent.getInstance(this).setNotificationClickHandler(new NotificationClickHandler());
		GDStatistic.initialize(this, GDStatistic.ServerMode.Product);
		// 已保存的用户: 与登录时一样设置统计的 BaseInfo
		User user = User.getInstance();
		if (user.isLoggedIn()) {
			BaseInfo info = new BaseInfo();
			info.setStudentId("" + user.getStudentId());
			info.setSessionId(user.getSessionId());
			info.setModelName("tiku");
			info.setCategoryName("exams.example");
			info.setOperation("");
			info.setSourceName("android");
			GDStatistic.notifyChangeBaseData(info);
		}
	}
}
