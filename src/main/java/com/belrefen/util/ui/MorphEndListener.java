/*
 * Moves a LoadingView from the morph step to the spin step when the morph animator set ends.
 */
package com.belrefen.util.ui;

import android.animation.Animator;

class MorphEndListener implements Animator.AnimatorListener {
    final LoadingView view;

    MorphEndListener(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Nothing to do here
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The phase changes even after stop(), since cancel also ends the animation; only the
        // restart is skipped.
        view.phase = 2;
        if (view.running) {
            view.startRotation();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Nothing to do here
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Nothing to do here
    }
}
