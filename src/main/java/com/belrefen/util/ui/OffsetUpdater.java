/*
 * Feeds each pulse value into the view's offset and redraws, so phase 3 draws the dots slid out by
 * that amount.
 */
package com.belrefen.util.ui;

import android.animation.ValueAnimator;

class OffsetUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LoadingView view;

    OffsetUpdater(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.offset = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
}
