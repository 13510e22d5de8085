package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Store;

import com.belrefen.home.HomeTestBase;
import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command of the README: launches the launcher activity with the backend replacement
 * running, lets the splash run and prints each screen it reaches.
 */
public class StartAppTest extends HomeTestBase {

    private MainActivity startFromSplash(Class<? extends android.app.Activity> firstScreen) {
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(splash);
        waitFor("splash to finish", () -> splash.isFinishing());
        if (firstScreen == GuideActivity.class) {
            GuideActivity guide = next(splash, GuideActivity.class);
            // the user flips through the guide; 随便看看 shows on its last page only
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
            View look = guide.findViewById(R.id.take_a_look);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                assertEquals(page == pager.getAdapter().getCount() - 1 ? View.VISIBLE : View.GONE, look.getVisibility());
                show(guide);
                pager.setCurrentItem(page + 1, false);
            }
            look.performClick();
            return next(guide, MainActivity.class);
        }
        return next(splash, MainActivity.class);
    }

    /** The backend has a newer version: main opens the update dialog first; "later" closes it and main resumes. */
    private void closeUpdateDialog(MainActivity main) {
        waitFor("the update dialog", () -> shadowOf(main).peekNextStartedActivity() != null);
        CustomDialogActivity update = next(main, CustomDialogActivity.class);
        show(update);
        update.findViewById(R.id.btn_cancel).performClick();
        assertTrue(update.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    @Test
    public void newUserGoesFromSplashThroughGuideToMain() {
        MainActivity main = startFromSplash(GuideActivity.class);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment2);
        show(main);
        closeUpdateDialog(main);
        // no project yet: the home opens the project chooser
        pickProject(main);
        assertEquals("会计基础", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        // tab 0 shows the subject picked from the list the backend serves, and the backend's banners
        waitFor("the subject list", () -> backend.requests().toString().contains("getManySubjectList -> 100"));
        main.findViewById(R.id.titleText).performClick();
        CustomDialogActivity subjects = next(main, CustomDialogActivity.class);
        ListView list = (ListView) subjects.findViewById(R.id.subjects_list);
        list.getAdapter().getView(0, null, list).findViewById(65401).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ADBarView banners = (ADBarView) main.findViewById(R.id.home_ad_secend);
        waitFor("the home reply", () -> banners.getAdapter() != null);
        assertEquals("财经法规", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        assertEquals(2, banners.getAdapter().getDataCount());
        show(main);

        // the guest logs in from the mine tab and keeps the subject
        main.findViewById(R.id.rl_op_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.userInfoLayout).performClick();
        AccountActivity login = next(main, AccountActivity.class);
        ((TextView) login.findViewById(R.id.identifyEditText)).setText(Store.DEMO_PHONE);
        ((TextView) login.findViewById(R.id.passwdEditText)).setText(Store.DEMO_PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor("login", () -> login.isFinishing());
        main.findViewById(R.id.rl_op_home).performClick();
        waitFor("the home reply", () -> count("home") == 2);
        assertEquals("财经法规", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void savedUserGoesFromSplashToMain() throws Exception {
        // a user who logged in and chose a subject before
        login("13800138000").setSubjectId("28");
        User.getInstance().setProjectId("5");
        User.getInstance().setSubjectName("会计基础");
        User.getInstance().saveUser(app);
        MainActivity main = startFromSplash(MainActivity.class);
        closeUpdateDialog(main);
        ADBarView banners = (ADBarView) main.findViewById(R.id.home_ad_secend);
        waitFor("the home reply", () -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getDataCount());
        show(main);

        // the splash ad fetched on this start shows on the next one
        waitFor("the splash ad", () -> new java.io.File(app.getSharedPreferences("ad", 0).getString("path", "")).isFile());
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ViewFlipper flipper = again.findViewById(R.id.splash_flipper);
        waitFor("the ad page", () -> flipper.getDisplayedChild() == 1);
        assertNotNull(((BitmapDrawable) ((ImageView) flipper.getCurrentView()).getDrawable()).getBitmap());
    }
}
