/*
 * Runs third-party sign-in for three buttons and turns a granted account into an app login. Each
 * click stores a numeric source code in `from`, asks the SDK platform for the user's info with
 * this fragment as listener, and logs an analytics event. The SDK callbacks only post messages to
 * the Handler built in onInit, so the toast and the start of ThirdLoginTask run in handleMessage
 * on that Handler's thread. The task reports back to onTaskBack, which hides the progress dialog
 * and either logs the returned user in or shows the task's message. onInit must run before any
 * click or callback, because it creates the Handler and initialises the SDK.
 */
package com.belrefen.account.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrefen.account.listener.OnLoginListener;
import com.belrefen.account.model.User;
import com.belrefen.account.request.ThirdLoginTask;
import com.belrefen.common.framework.AbsPuredFragment;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.HashMap;

/**
 * 三方登录
 * 
 */
public abstract class AbsOtherLoginFragment extends AbsPuredFragment
		implements INetEventListener, PlatformActionListener, Handler.Callback, View.OnClickListener {

	/**
	 * Tag handed to ThirdLoginTask and matched in onTaskBack to recognise that task's result.
	 */
	protected final static short TAG_THIRD_LOGIN = 2;

	protected Handler handler;

	/**
	 * Buttons wired to onClick in onInit; their order is not significant.
	 */
	private static final int[] IDS = { R.id.weixinLoginImgBtn,
			R.id.weiboLoginImgBtn, R.id.qqLoginImgBtn };

	protected ThirdLoginTask thirdLoginTask;
	protected OnLoginListener signupListener;
	protected Platform platform;
	protected String codeSessionId;
	/**
	 * Source code sent to the server with the login: 3 for WeChat, 1 for Weibo, 2 for QQ. It is
	 * set on click, so doThirdTask uses the value from the most recent click.
	 */
	protected int from;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixinLoginImgBtn:// 微信登录
			from = 3;
			Platform wp = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wp);
			accountStats("weixin");
			break;
		case R.id.weiboLoginImgBtn:// 微博登录
			from = 1;
			Platform wbp = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(wbp);
			accountStats("weibo");
			break;
		case R.id.qqLoginImgBtn:// QQ登录
			from = 2;
			Platform qp = ShareSDK.getPlatform(QZone.NAME);
			authorize(qp);
			accountStats("qq");
			break;
		}
	}

	/**
	 * 第三方平台授权登录
	 * 
	 * @param plat
	 */
	protected void authorize(Platform plat) {
		// The dialog stays up until onCancel, onError or onTaskBack hides it; onComplete leaves it
		// showing while the server login runs.
		showProgressDialog();
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// Requests the account's user info; results come back through onComplete, onCancel or
		// onError with ACTION_USER_INFOR.
		plat.showUser(null);
	}

	protected void accountStats(String type) {
		UmengEvent.onEventAccount(mActivity, type);
	}

	@Override
	public void onInit() {
		for (int id : IDS) {
			root.findViewById(id).setOnClickListener(this);
		}
		// The Handler is bound to the thread that runs onInit and must exist before any SDK
		// callback posts to it.
		handler = new Handler(this);

		// Initialises the SDK before onClick calls ShareSDK.getPlatform.
		ShareSDK.initSDK(mActivity);
	}

	@Override
	public void onTaskBack(short code) {
		switch (code) {
		case TAG_THIRD_LOGIN:

			hideProgressDialog();
			// 100 is treated as success; any other code falls through to the toast of the task's
			// message.
			if (thirdLoginTask.getStatusCode() == 100) {
				User user = thirdLoginTask.getUser();
				if (user != null) {
					// 登录
					User.me().login(mActivity, user);
					
					// An incomplete profile opens the account screen of type 17, and the current
					// screen is still closed below.
					if (!User.me().isCompleteInfo()) {
						AccountActivity.startMeByType(mActivity,
								(short) 17);
					}
					// Subclasses return true from needStartCloseAnim to close the whole
					// AccountActivity instead of only this fragment.
					if (needStartCloseAnim()) {
						AccountActivity.finishActivity();
					} else {
						finish();
					}
				}
				// When the status is 100 but no user came back, this break skips the toast, so
				// nothing is shown.
				break;
			}
			toast(thirdLoginTask.getMsg());
			break;
		}
	}

	/**
	 * 是否需要关闭动画
	 * 
	 * @return true 需要
	 */
	protected boolean needStartCloseAnim() {
		return false;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		hideProgressDialog();
		// Only the user-info action produces a message; any other action just closes the dialog.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	protected static final int MSG_SMSSDK_CALLBACK = 3;
	protected static final int MSG_AUTH_CANCEL = 4;
	protected static final int MSG_AUTH_ERROR = 5;
	protected static final int MSG_AUTH_COMPLETE = 6;

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Both the platform name and the result map are packed, but handleMessage reads only
			// index 0 and looks the platform up again by name.
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		hideProgressDialog();
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: { // 取消授权
			toast(R.string.auth_cancel);
		}
			break;
		case MSG_AUTH_ERROR: {// 授权失败
			toast(R.string.auth_error);
		}
			break;
		case MSG_AUTH_COMPLETE:// 授权成功
		{
			toast(R.string.auth_complete);
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			// setPlatform fills the field that doThirdTask reads its name and icon from, so it
			// must come first.
			setPlatform(platform);
			doThirdTask(this.platform);
		}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	protected void doThirdTask(Platform platform) {
		// Name and icon come from the field, while the user id comes from the argument; the call
		// in handleMessage passes that same field, so all three come from one platform.
		String name = this.platform.getDb().getUserName();
		String userImg = this.platform.getDb().getUserIcon();
		thirdLoginTask = new ThirdLoginTask(from, mActivity,
				platform.getDb().getUserId(), name, userImg, this,
				TAG_THIRD_LOGIN);
		thirdLoginTask.start();
	}

	public void setPlatform(String platName) {
		this.platform = ShareSDK.getPlatform(platName);
	}

}
