/*
 * Each run lowers the splash countdown by one; reaching exactly zero while the activity is
 * unfinished opens the next activity, and every other outcome reposts skipAdRunnable after 1000
 * ms.
 */
package com.ixberix.tiku.kjcy;

class SplashCountdown implements Runnable {
    final SplashScreenActivity activity;

    SplashCountdown(SplashScreenActivity activity) {
        this.activity = activity;
    }

    // ticks once a second until the countdown ends
    @Override
    public void run() {
        activity.countdownSeconds--;
        if (activity.countdownSeconds == 0 && !activity.finished) {
            activity.startNextActivity(null);
        } else {
            activity.adHandler.postDelayed(activity.skipAdRunnable,1000);
        }
    }

}
