package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.Json;

import com.belrefen.common.util.ToastUtils;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.model.User;
import com.belrefen.util.network.AbsNetThread;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's Robolectric tests: the backend replacement (reset for every test), no saved
 * user, and helpers that run the main looper while requests work on their threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Behind the app's CrashHandler, which each new application installs over the last one. */
    private static final Thread.UncaughtExceptionHandler PRINT = (thread, e) -> e.printStackTrace();

    static {
        Thread.setDefaultUncaughtExceptionHandler(PRINT);
    }

    protected Backend backend;
    protected Application app;

    @After
    public void restoreDefaultHandler() throws Exception {
        // requests still running would land in the next test
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AbsNetThread) {
                t.join(10_000);
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(PRINT);
        // GDStatistic keeps the first application it was given: stop it, so that the next
        // test's application starts it again
        Field instance = GDStatistic.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            GDStatistic.destroy();
            instance.set(null, null);
        }
        Field counter = GDStatistic.class.getDeclaredField("counter");
        counter.setAccessible(true);
        counter.setInt(null, 0);
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // app singletons outlive a test in the same sandbox
        User.getInstance().clearUser(app);
        // ToastUtils drops a text equal to the last one within 2 s; the fake clock starts anew
        for (String name : new String[] {"lastText", "lastResId", "lastShowTime"}) {
            Field f = ToastUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("lastText") ? null : name.equals("lastResId") ? (Object) 0 : (Object) 0L);
        }
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Logs the account in at the backend replacement and saves the user as the app does. */
    protected User login(String account) throws Exception {
        User user = new User(new JSONObject(Json.write(backend.login(account))));
        User.getInstance().updateUser(app, user);
        return User.getInstance();
    }

    /** Starts the activity that {@code from} started last, through its whole life to resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The fragment that a single-page host shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(FragmentActivity host) {
        List<Fragment> fragments = host.getSupportFragmentManager().getFragments();
        return (T) fragments.get(0);
    }

    /** Prints what a screen shows: the activity, its fragments and their visible texts. */
    protected static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    System.out.println("   fragment " + f.getClass().getSimpleName() + ": " + texts(f.getView()));
                }
            }
        }
        System.out.println("   texts: " + texts(activity.getWindow().getDecorView()));
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
