package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertTrue;

import com.belrefen.common.util.AnalyticsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics: the app's events, with the hour and the app version added, reach the Umeng SDK
 * (its stand-in logs each call).
 */
public class AnalyticsTest extends AppTestBase {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void launchAndValueEventsReachTheSdk() {
        ShadowLog.clear();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        String hour = new java.text.SimpleDateFormat("HH").format(new java.util.Date(System.currentTimeMillis() / 1000 * 1000));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString(), logged("onEvent Launch {time=" + hour + ", version=1.0}"));

        AnalyticsUtils.recordEvent(app, "TotalIncome", 29800);
        assertTrue(logged("onEventValue TotalIncome {time=" + hour + ", version=1.0} 29800"));
    }
}
