package com.belrefen.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixberix.tiku.kjcy.AppTestBase;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps shared by the account, settings and coupon tests: open a host with the "KEY" its callers
 * put, type, click, read the latest toast.
 */
public abstract class AcctSteps extends AppTestBase {

    /** Opens a single-page host the way the Mine tab and the account screens do: extra "KEY" as a short. */
    protected <T extends Activity> T open(Class<T> host, int key) {
        Intent intent = new Intent(app, host).putExtra("KEY", (short) key);
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The app has the reply of its SMS code request (the server's word is toasted). */
    protected static boolean codeSent() {
        String t = toast();
        return t != null && t.startsWith("验证码已发送");
    }

    protected String str(int res, Object... args) {
        return app.getString(res, args);
    }
}
