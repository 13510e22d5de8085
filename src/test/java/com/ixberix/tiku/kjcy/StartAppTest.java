package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertTrue;

import com.belrefen.home.fragment.HomeFragment2;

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
    }

    @Test
    public void savedUserGoesFromSplashToMain() throws Exception {
        login("13800138000");
        MainActivity main = startFromSplash(MainActivity.class);
        show(main);
    }
}
