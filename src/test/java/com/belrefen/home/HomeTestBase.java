package com.belrefen.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belrefen.common.util.AppConstants;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.model.User;
import com.belrefen.util.AppController;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the home and index tests: resets the singletons these screens keep (home data, the
 * home's refresh gate, update flags, chosen subject, pending ad).
 */
public abstract class HomeTestBase extends AppTestBase {

    @Before
    public void resetHome() {
        HomeDataManager.getInstance().setHomeData(null);
        AppController ac = AppController.getInstance();
        ac.refreshPending = false;
        ac.enabled = false;
        ac.sortOrder = 0;
        ac.flags = 0;
        ac.setRefreshTime(3, false);
        FloatAdFragment.adData = null;
        AppConstants.key = "YOUR_APP_KEY";
        // as a fresh install loads them (UserPrefs.loadUser)
        User.getInstance().setProjectId("");
        User.getInstance().setSubjectId("");
        User.getInstance().setSubjectName("");
    }

    /** Opens main as on a fresh install: the home opens the project chooser, where the first project is picked. */
    protected ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pickProject(main.get());
        return main;
    }

    /** Picks the first project in the chooser that the home opened; main resumes and loads the home. */
    protected void pickProject(MainActivity main) {
        Intent intent = started(main, CustomDialogActivity.class, 16);
        Robolectric.buildActivity(CustomDialogActivity.class, intent).setup().get().findViewById(R.id.pj_tv_kjcy).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The short "KEY" extra of an intent. */
    protected static short key(Intent intent) {
        return intent.getShortExtra("KEY", (short) -1);
    }

    /** Intents started since the last look, oldest first (the list is shared by all activities). */
    private final List<Intent> startedLog = new ArrayList<>();

    private Intent take(Activity from, String what, Predicate<Intent> match) {
        List<Intent> newer = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            newer.add(0, intent);
        }
        startedLog.addAll(newer);
        for (int i = startedLog.size() - 1; i >= 0; i--) {
            if (match.test(startedLog.get(i))) {
                return startedLog.remove(i);
            }
        }
        throw new AssertionError("no " + what + " started");
    }

    /** The newest started intent, not looked at before, that opens {@code type}. */
    protected Intent started(Activity from, Class<?> type) {
        return take(from, type.getSimpleName(), i -> i.getComponent() != null
                && type.getName().equals(i.getComponent().getClassName()));
    }

    /** The newest started intent, not looked at before, that opens {@code type} with that key. */
    protected Intent started(Activity from, Class<?> type, int key) {
        return take(from, type.getSimpleName() + " " + key, i -> i.getComponent() != null
                && type.getName().equals(i.getComponent().getClassName()) && key(i) == key);
    }

    /** The newest started intent with the action VIEW (browser, QQ chat, installer). */
    protected Intent viewed(Activity from) {
        return take(from, "VIEW intent", i -> Intent.ACTION_VIEW.equals(i.getAction()));
    }

    /** How many requests of an act the backend has received. */
    protected int count(String act) {
        int n = 0;
        for (String line : backend.requests()) {
            if (line.contains(" " + act + " -> ")) {
                n++;
            }
        }
        return n;
    }

    /** Pulls a refresh layout down from its top, as a finger does. */
    protected static void pullDown(View layout) {
        drag(layout, new float[] {100, 140, 400, 700});
    }

    /** Pulls a refresh layout up from its bottom. */
    protected static void pullUp(View layout) {
        drag(layout, new float[] {700, 660, 400, 100});
    }

    private static void drag(View layout, float[] ys) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
