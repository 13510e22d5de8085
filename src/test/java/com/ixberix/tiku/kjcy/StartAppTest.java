package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.home.widget.ADBarView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command of the README: launches the launcher activity with the backend replacement
 * running, lets the splash run and prints each screen it reaches.
 */
public class StartAppTest extends AppTestBase {

    private MainActivity startFromSplash(Class<? extends android.app.Activity> firstScreen) {
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(splash);
        waitFor("splash to finish", () -> splash.isFinishing());
        if (firstScreen == GuideActivity.class) {
            GuideActivity guide = next(splash, GuideActivity.class);
            show(guide);
            guide.findViewById(R.id.take_a_look).performClick();
            return next(guide, MainActivity.class);
        }
        return next(splash, MainActivity.class);
    }

    @Test
    public void newUserGoesFromSplashThroughGuideToMain() {
        MainActivity main = startFromSplash(GuideActivity.class);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment2);
        show(main);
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
    }

    @Test
    public void savedUserGoesFromSplashToMain() throws Exception {
        login("13800138000");
        MainActivity main = startFromSplash(MainActivity.class);
        show(main);
    }
}
