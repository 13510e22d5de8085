/*
 * Stores the morph stretch in arcSpread without redrawing; the spin animator in the same set
 * triggers the redraws.
 */
package com.belrefen.util.ui;

import android.animation.ValueAnimator;

class ScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LoadingView view;

    ScaleUpdater(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.arcSpread = (Integer) animation.getAnimatedValue();
    }
}
