/*
 * Moves a LoadingView from the spin step to the outward pulse when the rotation animator ends.
 */
package com.belrefen.util.ui;

import android.animation.Animator;

class PulseEndListener implements Animator.AnimatorListener {
    final LoadingView view;

    PulseEndListener(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Nothing to do here
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set before startPulse so that the pulse frames are drawn with the phase 3 layout.
        view.phase = 3;
        if (view.running) {
            view.startPulse();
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
