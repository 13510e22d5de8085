/*
 * Shows short centered toasts from any thread by posting a runnable to the main looper. A repeat
 * of the same resource id or text within 2 seconds of the last show is suppressed. The last id,
 * text, toast and show time are static, so the duplicate check spans all ToastUtils instances.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private Runnable showResRunnable = new ShowResToastRunnable(this);
    private Runnable showTextRunnable = new ShowTextToastRunnable(this);

    private final Handler handler;
    static long lastShowTime = 0L;
    static int lastResId = 0;
    static String lastText = null;
    static Toast toast = null;
    Context context;

    public ToastUtils(Context context) {
        // Keeping the application context means this object holds no Activity reference.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public void show(int resId) {
        if (!(resId == lastResId && (System.currentTimeMillis() - lastShowTime) < 2000)) {
            if (toast != null)
                toast.cancel();
            lastResId = resId;
            // Removing the runnable before posting merges several calls made before it runs into
            // one toast showing the latest id.
            handler.removeCallbacks(showResRunnable);
            handler.post(showResRunnable);
        }

    }

    public void show(String text) {
        if (TextUtils.isEmpty(text))
            return;
        if (!(text.equals(lastText) && (System.currentTimeMillis() - lastShowTime) < 2000)) {
            lastText = text;
            handler.removeCallbacks(showTextRunnable);
            handler.post(showTextRunnable);
        }

    }

}
