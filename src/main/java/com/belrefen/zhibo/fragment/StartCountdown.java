package com.belrefen.zhibo.fragment;

import android.os.CountDownTimer;
import android.widget.Button;

import com.belrefen.zhibo.R;

/** 直播开始倒计时 */
class StartCountdown extends CountDownTimer {

	final CourseDetailFragment fragment;
	final Button btn;

	StartCountdown(CourseDetailFragment fragment, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
		this.btn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// E.g. 125,000 ms gives 125 s, shown "02:05"; minutes are not capped, so 3,700 s shows
		// "61:40".
		long s = millisUntilFinished / 1000;

		long min = s / 60;
		long sec = s % 60;

		String ms = min < 10 ? "0" + min : min + "";
		String ss = sec < 10 ? "0" + sec : sec + "";
		btn.setText(fragment.getString(R.string.zb_bottom_coming, ms + ":" + ss));
	}

	@Override
	public void onFinish() {
		// On finish the course is marked live (3) and the button, clickable again, shows play or
		// the price of an unbought paid course.
		fragment.course.nowStatus = 3;
		btn.setClickable(true);
		btn.setText(fragment.course.isBuy || !fragment.course.isNeedPay ? fragment.getString(R.string.zb_bottom_playing) : "￥" + fragment.course.price + fragment.getString(R.string.zb_buy_now));
	}

}
