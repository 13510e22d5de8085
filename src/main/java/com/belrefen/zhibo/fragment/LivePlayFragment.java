/*
 * Runs without a layout. On each resume, a logged-in user triggers a LiveInfoRequest for the
 * session's selected course; a logged-out user gets event 1. When the room loads, an old-style
 * room stores its built URL in the session and dispatches event 6, and any other room shows a
 * toast.
 */
package com.belrefen.zhibo.fragment;

import com.belrefen.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.Logger;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.link.ZhiboUrlBuilder;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.request.LiveInfoRequest;

/**
 * 加载直播信息后跳转播放
 */
public class LivePlayFragment extends BaseFragment implements
		EventReceiver {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void initData() {
		super.initData();
	}

	private LiveInfoRequest task;

	@Override
	public void onResume() {
		super.onResume();
		if (User.getInstance().isLoggedIn()) {
			showLoading();
			LiveRoom course = LiveSession.getInstance().selectedCourse;
			task = new LiveInfoRequest(this, (short) 410, "" + course.liveId);
			task.start();
		} else {
			dispatchEvent((short) 1);
		}
	}

	@Override
	public void onTaskResult(short msg) {
		switch (msg) {
		case 410:
			// The activity is finished whenever a request exists, including when the room comes
			// back null, in which case no toast is shown.
			if (task != null) {
				LiveRoom room = task.liveRoom;
				if (room != null) {
					if (room.isOldLive) {
						String url = ZhiboUrlBuilder.buildUrl(activity, room);
						Logger.info("live url = " + url);
						LiveSession.getInstance().liveUrl = url;
						dispatchEvent((short) 6);
					} else {
						showToast("暂不支持，请登录www.learning-site.example进行观看");
					}
				}
				finishActivity();
			}
			break;
		default:
			break;
		}
	}

}
