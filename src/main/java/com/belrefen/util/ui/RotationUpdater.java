/*
 * Copies each value of the spin-step animator into the view's rotation and redraws, turning the
 * round dots during phase 2.
 */
package com.belrefen.util.ui;

import android.animation.ValueAnimator;

class RotationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LoadingView view;

    RotationUpdater(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.rotation = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
}
