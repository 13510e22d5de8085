package com.belrefen.tiku.fragment;

import android.animation.Animator;

/** 提示框动画结束监听: 对错提示淡出后关闭浮层 **/
class AnimationListener implements Animator.AnimatorListener {
	final QuestionFloatFragment host;

	AnimationListener(QuestionFloatFragment host) {
		this.host = host;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The right/wrong tip has faded out, so the float screen closes.
		host.finishActivity();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
