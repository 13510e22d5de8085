/*
 * Enlarges the article cover while the scroll view, scrolled to the top, is pulled down, keeping
 * the drag state in the fragment.
 */
package com.belrefen.index.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

/**
 * 顶部图片下拉放大，松手后回弹
 */
class ZixunTouchListener implements OnTouchListener {

    final ZixunDetailFragment fragment;
    
    ZixunTouchListener(ZixunDetailFragment fragment) {
    	this.fragment = fragment;
    }

	@Override
	@SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) { 
		final ViewGroup.LayoutParams params = this.fragment.coverImage.getLayoutParams();
		switch(event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A drag begins only at scroll position 0, and its first move records the start point.
			if (!this.fragment.isDragging) {
				if (this.fragment.scrollView.getScrollY() != 0)
					break;
				this.fragment.touchStartY = event.getY();
			}
			// The finger distance is damped to 60 percent: a 100 pixel pull on a 1080 pixel screen
			// gives dy 60, width 1140 and height 1140 * 9 / 16 = 641.
			int dy = (int) ((event.getY() - this.fragment.touchStartY) * 0.6);
			if (dy >= 0) {
				this.fragment.isDragging = true;
				params.width = this.fragment.metrics.widthPixels + dy;
				params.height = (this.fragment.metrics.widthPixels + dy) * 9 / 16;
				this.fragment.coverImage.setLayoutParams(params);
				// Returning true keeps the scroll view from handling this move.
				return true;
			}
			break;
		// Every release or cancel runs the bounce-back, even when no drag happened.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.fragment.isDragging = false;
			this.fragment.animateBack();
			break;
		}
		return false; 
	} 
}
