package com.belrefen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Store;
import backend.handler.SettingsHandler;

import com.belrefen.account.AcctSteps;
import com.belrefen.model.User;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.AppController;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings page (SettingsActivity 1, Mine row 6). */
public class SettingsTest extends AcctSteps {

    @Before
    public void noKnownUpdate() {
        AppController.getInstance().enabled = false;
        AppController.getInstance().refreshPending = false;
        AppController.getInstance().sortOrder = 0;
    }

    private SettingsActivity openSettings() throws Exception {
        login(Store.DEMO_PHONE);
        return open(SettingsActivity.class, 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the confirm button of the ConfirmDialog the settings page shows. */
    private static void confirm(SettingsActivity a) {
        Fragment page = a.getSupportFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    @Test
    public void showsVersionAndHotlineAndCallsItAfterConfirm() throws Exception {
        final SettingsActivity st = openSettings();
        assertEquals("1.0", text(st, R.id.tv_version_code));
        waitFor("hotline", () -> SettingsHandler.HOTLINE.equals(text(st, R.id.hotline_text)));
        click(st, R.id.st_hotline);
        Fragment page = st.getSupportFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().getFragments().get(0);
        assertEquals(str(R.string.ac_hotline_tips, SettingsHandler.HOTLINE),
                ((TextView) dialog.getDialog().findViewById(R.id.dialog_msg_text)).getText().toString());
        confirm(st);
        Intent call = shadowOf(st).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + SettingsHandler.HOTLINE, call.getDataString());
    }

    @Test
    public void livePushSwitchTellsTheServerAndKeepsThePref() throws Exception {
        final SettingsActivity st = openSettings();
        View sw = st.findViewById(R.id.switch_btn);
        long t = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("open_push", true));
        waitFor("push off at the server", () -> {
            synchronized (backend) {
                return backend.user(Store.DEMO_ID).pushLive == 1;
            }
        });
    }

    @Test
    public void showsCacheSizeAndClearsIt() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3 * 1024]);
        }
        final SettingsActivity st = openSettings();
        waitFor("size", () -> !text(st, R.id.cache_size_text).isEmpty());
        assertTrue(text(st, R.id.cache_size_text), text(st, R.id.cache_size_text).matches("[0-9.]+K"));
        assertTrue(!"0K".equals(text(st, R.id.cache_size_text)));
        click(st, R.id.st_clear_cache);
        waitFor("cleared", () -> "0K".equals(text(st, R.id.cache_size_text)));
        assertEquals(str(R.string.st_clear_cache_end), toast());
        assertFalse(junk.exists());
    }

    @Test
    public void checksForUpdate() throws Exception {
        final SettingsActivity st = openSettings();
        backend.account.latestVersion = 1;
        click(st, R.id.st_update);
        waitFor("no update", () -> str(R.string.new_version_currnet).equals(toast()));
        backend.account.latestVersion = 2;
        click(st, R.id.st_update);
        waitFor("update dialog", () -> {
            Intent i = shadowOf(st).peekNextStartedActivity();
            return i != null && CustomDialogActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertEquals(18, shadowOf(st).getNextStartedActivity().getShortExtra("KEY", (short) 0));
    }

    @Test
    public void systemMessagesAndFeedbackRowsAskAGuestToLogIn() throws Exception {
        SettingsActivity guest = open(SettingsActivity.class, 1);
        assertEquals(View.GONE, guest.findViewById(R.id.logout).getVisibility());
        click(guest, R.id.st_feedback);
        Intent i = shadowOf(guest).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getShortExtra("KEY", (short) 0));

        SettingsActivity st = openSettings();
        click(st, R.id.st_sysem_message);
        i = shadowOf(st).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void logsOutAfterConfirmKeepingThePhoneAndTheSubject() throws Exception {
        SettingsActivity st = openSettings();
        // the subject picked on the home
        User.getInstance().setSubjectId("29");
        User.getInstance().setSubjectName("财经法规");
        assertEquals("退出登录", text(st, R.id.logout));
        click(st, R.id.logout);
        confirm(st);
        assertTrue(st.isFinishing());
        assertFalse(User.getInstance().isLoggedIn());
        User saved = UserPrefs.loadUser(app);
        assertEquals(0, saved.getStudentId());
        assertEquals(Store.DEMO_PHONE, UserPrefs.getPhone(app));

        // the next start
        User.getInstance().loadUser(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("财经法规", text(main, R.id.titleText));
        assertEquals("29", User.getInstance().getSubjectId());
    }
}
