/*
 * Base class for login screens that sign in through one of three social platforms via ShareSDK. A
 * button click records the login type and asks the platform for the user's profile. The SDK
 * callbacks post messages to a Handler, and handleMessage shows a toast and, on success, starts a
 * server login request with the platform's user id, name and icon. The reply returns through
 * onTaskResult, which updates the shared User and then either rebuilds the account screen or
 * closes it, depending on isSinglePage.
 */
package com.belrefen.account.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrefen.model.User;
import com.belrefen.request.OtherLoginRequest;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.HashMap;

/**
 * 第三方登陆抽象类
 * 
 */
public abstract class ThirdPartyLoginFragment extends BaseFragment implements
		Handler.Callback, View.OnClickListener, PlatformActionListener,
		EventReceiver {

	private static final int[] loginButtonIds = { R.id.weixinLoginImgBtn,
			R.id.weiboLoginImgBtn, R.id.qqLoginImgBtn };

	protected Handler handler;
	protected OtherLoginRequest loginTask;
	protected Platform platform;
	/**
	 * Set by onClick before authorize and sent later in startLoginTask, so it must match the
	 * platform being authorised.
	 */
	protected int loginType;
	protected String openId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.weixinLoginImgBtn:
			loginType = 3;
			authorize(ShareSDK.getPlatform(Wechat.NAME));
			trackLoginType("weixin");
			break;
		case R.id.weiboLoginImgBtn:
			loginType = 1;
			authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			trackLoginType("weibo");
			break;
		case R.id.qqLoginImgBtn:
			loginType = 2;
			authorize(ShareSDK.getPlatform(QZone.NAME));
			trackLoginType("qq");
			break;
		default:
			break;
		}
	}

	/**
	 * 授权
	 */
	protected void authorize(Platform platform) {
		showLoading();
		platform.setPlatformActionListener(this);
		platform.SSOSetting(false);
		// 请求用户信息，结果回调到 onComplete
		platform.showUser(null);
	}

	/**
	 * 第三方点击计数
	 */
	protected void trackLoginType(String from) {
		AnalyticsUtils.recordAccountStats(activity, from);
	}

	@Override
	public void initData() {
		for (int i = 0, size = loginButtonIds.length; i < size; ++i) {
			contentView.findViewById(loginButtonIds[i]).setOnClickListener(this);
		}
		// Created here, so messages posted from the SDK callbacks are handled on the thread that
		// ran initData.
		handler = new Handler(this);
		ShareSDK.initSDK(activity);
	}

	@Override
	public void onTaskResult(short taskId) {
		switch (taskId) {
		case 2:
			hideLoading();
			// Status 100 means success. Loading is hidden first either way, and a null user then
			// does nothing more.
			if (loginTask.getStatus() == 100) {
				User u = loginTask.getUser();
				Logger.debug("user = " + u);
				if (u != null) {
					User.getInstance().updateUser(activity, u);
					// A disabled account also opens the account screen with code 17; the branch
					// below still runs afterwards.
					if (!User.getInstance().isEnabled())
						AccountActivity.start(activity, (short) 17);
					if (isSinglePage()) {
						AccountActivity.initFragment();
					} else {
						finishActivity();
					}
				}
			} else {
				showToast(loginTask.getRet());
			}
			break;
		}

	}

	@Override
	public void onCancel(Platform plat, int action) {
		hideLoading();
		// The loading indicator is hidden for any action, but only action 8 produces a message.
		if (action == 8) {
			handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {

		if (action == 8) {
			Message msg = new Message();
			msg.what = 6;
			// Passes the platform name and the result map; handleMessage uses only the name and
			// looks the platform up again.
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		hideLoading();
		if (action == 8) {
			handler.sendEmptyMessage(5);
		}
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 4:
			showToast(R.string.auth_cancel);
			break;
		case 5:
			showToast(R.string.auth_error);
			break;
		case 6:
			showToast(R.string.auth_complete);
			String text = (String) ((Object[]) msg.obj)[0];
			setPlatformByName(text);
			this.startLoginTask(platform);
			break;
		}
		return false;
	}

	/**
	 * 启动登陆任务
	 */
	protected void startLoginTask(Platform plat) {
		// Name and icon come from the platform field and the user id from plat; handleMessage
		// passes that same field as plat.
		String userName = platform.getDb().getUserName();
		String imagePath = platform.getDb().getUserIcon();
		loginTask = new OtherLoginRequest(loginType, activity,
				plat.getDb().getUserId(), userName, imagePath, this,
				(short) 2);
		loginTask.start();
	}

	public void setPlatformByName(String platName) {
		platform = ShareSDK.getPlatform(platName);
	}
	
	/**
	 * Subclasses return true to reload the account screen's fragment after login instead of
	 * finishing the activity.
	 */
	protected boolean isSinglePage(){
		return false;
	}
}
