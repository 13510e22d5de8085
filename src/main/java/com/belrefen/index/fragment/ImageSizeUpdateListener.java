/*
 * Drives the cover image of ZixunDetailFragment from one size to another while a ValueAnimator
 * runs. On each frame it writes the interpolated width and height into the shared layout params
 * and reapplies them to the image.
 */
package com.belrefen.index.fragment;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.ViewGroup;

class ImageSizeUpdateListener implements AnimatorUpdateListener {

	final ZixunDetailFragment fragment;
	final ViewGroup.LayoutParams params;
	final float startWidth, endWidth;
	final float startHeight, endHeight;
	
	ImageSizeUpdateListener(ZixunDetailFragment fragment,
			ViewGroup.LayoutParams params,
			float startWidth, float endWidth,
			float startHeight, float endHeight) {
		this.fragment = fragment;
		this.params = params;
		this.startWidth = startWidth;
		this.endWidth = endWidth;
		this.startHeight = startHeight;
		this.endHeight = endHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (Float) animation.getAnimatedValue();
		// Linear blend from start to end: with start 1280, end 1080 and value 0.5 the width
		// becomes 1280 - 200 * 0.5 = 1180, truncated to int.
		params.width = (int) (startWidth - (startWidth - endWidth) * value);
		params.height = (int) (startHeight - value * (startHeight - endHeight));
		fragment.coverImage.setLayoutParams(params);
	}
}
