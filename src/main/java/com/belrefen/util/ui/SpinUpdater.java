/*
 * Writes the morph step's spin into rotation and redraws, which also puts on screen the arcSpread
 * values that ScaleUpdater sets.
 */
package com.belrefen.util.ui;

import android.animation.ValueAnimator;

class SpinUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LoadingView view;

    SpinUpdater(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.rotation = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
}
