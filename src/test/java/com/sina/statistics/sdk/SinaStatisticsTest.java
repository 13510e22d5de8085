package com.sina.statistics.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.handler.StatsHandler;

import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.SplashScreenActivity;
import com.sina.statistics.sdk.event.BaseEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Sina statistics: events stored in the local table at app start, sent by CheckDataService to the
 * collector (the backend replacement, reached through the sina.statistics.api setting) and removed.
 */
public class SinaStatisticsTest extends AppTestBase {

    @Before
    public void pointCollectorHere() {
        System.setProperty("sina.statistics.api", StatsHandler.COLLECTOR_API);
    }

    @After
    public void clearSetting() {
        System.clearProperty("sina.statistics.api");
    }

    /** Waits for the app to store events and start the service that many times, then runs the service. */
    private void runService(final int starts) {
        final List<Intent> intents = new ArrayList<>();
        waitFor(starts + " service starts", () -> {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) intents.add(intent);
            return intents.size() == starts;
        });
        ServiceController<CheckDataService> service = null;
        for (Intent intent : intents) {
            // the manifest declares the service for the app's action
            assertEquals(CheckDataService.class.getName(),
                    app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            if (service == null) service = Robolectric.buildService(CheckDataService.class, intent).create();
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Gives uploads still in flight (there should be none) time to arrive. */
    private static void settle() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoAppStartsAreSentOnceEachAndRemoved() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        runService(2);

        waitFor("events sent", () -> backend.stats.events.size() == 2 && new DataDao(app).findAll().isEmpty());
        settle();
        assertEquals(2, backend.stats.events.size());
        Map<String, Object> e = backend.stats.events.get(0);
        assertEquals("1_21", e.get("conv_id"));
        assertEquals("android", e.get("platform"));
        assertEquals(app.getPackageName(), e.get("app_id"));
        assertFalse(String.valueOf(e.get("bhv_time")).isEmpty());
        assertFalse(e.containsKey("order_id"));
    }

    @Test
    public void registerAndPayEventsCarryTheirTypeAndOrder() {
        SinaStatistics.getInstance().onRegister(app);
        SinaStatistics.getInstance().onPay(app, "ORD123", "298.0");
        runService(2);
        waitFor("events sent", () -> backend.stats.events.size() == 2);

        Map<String, Object> register = backend.stats.events.get(0).get("conv_id").equals("1_22")
                ? backend.stats.events.get(0) : backend.stats.events.get(1);
        Map<String, Object> pay = register == backend.stats.events.get(0) ? backend.stats.events.get(1) : backend.stats.events.get(0);
        assertNull(register.get("order_id"));
        assertEquals("1_23", pay.get("conv_id"));
        assertEquals("ORD123", pay.get("order_id"));
        assertEquals("298.0", pay.get("order_price"));
    }

    @Test
    public void aFailedSendKeepsTheEventUnsentForTheNextCheck() {
        System.setProperty("sina.statistics.api", "http://" + StatsHandler.COLLECTOR_HOST + "/missing/%s");
        SinaStatistics.getInstance().onApplicationStart(app);
        runService(1);
        waitFor("send to fail", () -> backend.requests().stream().anyMatch(l -> l.contains("/missing/")));
        waitFor("event flagged unsent again", () -> {
            List<BaseEvent> rows = new DataDao(app).findAll();
            return rows.size() == 1 && rows.get(0).getDataState() == Constants.HAS_NOT_SENDED;
        });

        System.setProperty("sina.statistics.api", StatsHandler.COLLECTOR_API);
        SinaStatistics.getInstance().onApplicationStart(app);
        runService(1);
        waitFor("both sent", () -> backend.stats.events.size() == 2 && new DataDao(app).findAll().isEmpty());
    }

    @Test
    public void anEventLeftMarkedSentByAnEndedProcessIsSentByTheNextProcess() throws Exception {
        SinaStatistics.getInstance().onApplicationStart(app);
        final Intent[] started = new Intent[1];
        waitFor("the service start", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        // the process ended while uploading the row; the next process starts with the class anew
        new DataDao(app).updateDataState(Constants.HAS_SENDED, new DataDao(app).findAll().get(0).getId());
        java.lang.reflect.Field firstCheck = CheckDataService.class.getDeclaredField("firstCheck");
        firstCheck.setAccessible(true);
        firstCheck.set(null, true);
        Robolectric.buildService(CheckDataService.class, started[0]).create().startCommand(0, 1);
        waitFor("the event sent", () -> backend.stats.events.size() == 1 && new DataDao(app).findAll().isEmpty());
    }
}
