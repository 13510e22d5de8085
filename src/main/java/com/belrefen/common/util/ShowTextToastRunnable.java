/*
 * Runs on the main thread via the ToastUtils handler, building a short centered toast from the
 * last requested text and recording the toast and show time in ToastUtils' shared statics.
 */
package com.belrefen.common.util;

import android.view.Gravity;
import android.widget.Toast;

class ShowTextToastRunnable implements Runnable {

    final ToastUtils toastUtils;

    ShowTextToastRunnable(ToastUtils toastUtils) {
        this.toastUtils = toastUtils;
    }

    @Override
    public void run() {
        ToastUtils.toast = Toast
                .makeText(toastUtils.context, ToastUtils.lastText, Toast.LENGTH_SHORT);
        ToastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.toast.show();
        ToastUtils.lastShowTime = System.currentTimeMillis();
    }
}
