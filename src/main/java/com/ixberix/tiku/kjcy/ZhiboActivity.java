/*
 * Hosts the live-lesson screens. createFragment turns a short type code into a fragment: 1 is the
 * list, 3 course detail, 4 pay confirm, 5 my lives, and anything else gives null. onEvent turns
 * event codes from those screens into navigation. Course detail and playback read the chosen
 * course from the shared LiveSession singleton, which initFragment fills from ExamState's
 * secondary detail info before the detail fragment is built. launch starts this activity with the
 * code stored under the "KEY" extra.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.media.VideoListManager;
import com.belrefen.order.pay.PayConfirmFragment;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.LiveLesson;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.fragment.CourseDetailFragment;
import com.belrefen.zhibo.fragment.LiveListFragment;
import com.belrefen.zhibo.fragment.MyLiveFragment;
import com.belrefen.zhibo.model.LiveRoom;

public final class ZhiboActivity extends AbsFragmentActivity implements
		DialogListener {

	@Override
	protected final Fragment createFragment(short type) {

		System.err.println("ZhiboActivity loadFragment :: " + type);

		TitleBarFragment fragment = null;

		switch (type) {
		case 1:
			fragment = new LiveListFragment();
			break;
		case 3:
			// Must run before the detail fragment is created, so selectedCourse already holds this
			// lesson; with no detail info the previous selection stays.
			initFragment();
			 fragment = new CourseDetailFragment();
			break;
		case 4:
			fragment = new PayConfirmFragment();
			break;

		case 5:
			fragment = new MyLiveFragment();
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public final void onEvent(short what, Object... obj) {
		switch (what) {
		// 去登录
		case 1:
			AccountActivity.start(this, (short) 1);
			break;
		case 5:
			launch(this, LiveSession.pendingAction);
			break;
		case 6:
			LiveRoom course = LiveSession.getInstance().selectedCourse;
			if (null != course) {
				//gensee直播
				if(course.genseeRoomId > 1000){
					GenseeLiveActivity.launch(course.genseeRoomId, this);
				}
				//网校直播
				else {
					String url = LiveSession.getInstance().liveUrl;// 播放地址
					// The URL is consumed here, so a later event 6 without a freshly set URL
					// passes null to openLive instead of reusing the old one.
					LiveSession.getInstance().liveUrl = null;
					WebViewActivity.openLive(url, this);
				}
			}
			break;
		case 8:
			course = LiveSession.getInstance().selectedCourse;
			if (null != course) {
				// Loads the play list from the selected course before the full-screen player is
				// started.
				VideoListManager.getInstance().setVideoListFromLive(course);
				FullScreenMediaActivity.start((short) 0, this);
			}
			break;
		case 9:
			CommonUtils.openQQChat((Context) this);
			break;
		}
	}

	public static final void launch(Activity activity, short key) {
		Intent intent = new Intent();
		intent.putExtra("KEY", key);
		intent.setClass(activity, ZhiboActivity.class);

		activity.startActivity(intent);
	}
	/**
	 * Copies the exam-side lesson into a new LiveRoom field by field, including renamed mappings
	 * such as countBespeak to orderMan and extra to imgUrl, then makes it the session's selected
	 * course.
	 */
	private void initFragment() {
		LiveLesson lesson = ExamState.getSecondary().detailInfo;
		if (null != lesson) {

			LiveRoom room = new LiveRoom();
			room.orderMan = lesson.countBespeak;
			room.nowStatus = lesson.nowStatus;
			room.startTime = lesson.startTime;
			room.endTime = lesson.endTime;
			room.teacherName = lesson.teacherName;
			room.title = lesson.title;
			room.liveId = lesson.liveId;
			room.imgUrl = lesson.extra;

			room.project = lesson.projectName;
			room.subject = lesson.subjectName;
			room.summary = lesson.summary;
			room.videoId = lesson.vid;
			room.isOldLive = lesson.notNew;
			room.countInlive = lesson.inLiveCount;

			room.isNeedPay = lesson.needPay;
			// 可以支付
			room.price = lesson.price;
			room.isBuy = lesson.bought;
			room.isSeries = lesson.series;

			LiveSession.getInstance().selectedCourse = room;

		}
	}
}
