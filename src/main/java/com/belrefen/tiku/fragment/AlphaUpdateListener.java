/*
 * Fades the result image in and out as the animator started by QuestionFloatFragment counts from 0
 * to 700.
 */
package com.belrefen.tiku.fragment;

import android.animation.ValueAnimator;

/** 提示框透明度更新监听 **/
class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final QuestionFloatFragment host;

	AlphaUpdateListener(QuestionFloatFragment host) {
		this.host = host;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int x = (Integer) animation.getAnimatedValue();
		// Alpha rises over 0 to 200 (x = 100 gives 0.5). It is left untouched from 201 to 500,
		// then falls from 501 to 700 (x = 600 gives 0.5).
		if (x <= 200) {
			host.resultImage.setAlpha(1.f * x / 200);
		} else if (x > 500) {
			host.resultImage.setAlpha(1.f * (700 - x) / 200);
		}
	}
}
