/*
 * Closes the LoadingView loop: when the pulse animator ends, it returns to phase 1 and, while
 * running, starts the next morph.
 */
package com.belrefen.util.ui;

import android.animation.Animator;

class ShrinkEndListener implements Animator.AnimatorListener {
    final LoadingView view;

    ShrinkEndListener(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Nothing to do here
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A pulse that runs to its end leaves offset at 0, so the dots are back on their centers.
        view.phase = 1;
        if (view.running) {
            view.startMorph();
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
