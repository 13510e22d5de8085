package com.belrefen.gdstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrefen.gdstatistic.data.VideoSpecial;
import com.belrefen.model.User;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.KjcyApplication;

import gdstats.GdStatsServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * GD statistics: started with the app, it connects by socket.io to the statistics server (the
 * replacement in stubs/server/gdstats, set through gdstatistic.server) and sends online time for
 * the logged-in user every 15 s, and video time while a video heartbeat runs.
 */
public class GDStatisticTest extends AppTestBase {

    private GdStatsServer stats;

    @Before
    public void startStatsServer() throws Exception {
        stats = GdStatsServer.start();
        stats.reset();
        forgetGdStatistic();
    }

    @After
    public void stopStatistics() throws Exception {
        forgetGdStatistic();
        System.clearProperty("gdstatistic.server");
    }

    /** GDStatistic outlives a test in the same sandbox: stop it and let the next start initialize it again. */
    private static void forgetGdStatistic() throws Exception {
        if (GDStatistic.instance != null) {
            GDStatistic.destroy();
            GDStatistic.instance = null;
        }
        Field counter = GDStatistic.class.getDeclaredField("counter");
        counter.setAccessible(true);
        counter.setInt(null, 0);
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    /** The app starts for a saved user: the first online tick connects, the next one sends. */
    private void startConnected() throws Exception {
        login("13800138000");
        ((KjcyApplication) app).onCreate();
        tick();
        waitFor("socket connected", () -> GDStatistic.instance.status == GDStatistic.ConnectStatus.Connected);
        assertEquals(1, stats.connected());
    }

    @Test
    public void savedUserSendsOnlineTimeFromStart() throws Exception {
        startConnected();
        tick();
        waitFor("online time", () -> !stats.events("env_appruntime").isEmpty());

        JSONObject data = new JSONObject((String) stats.events("env_appruntime").get(0).args().get(0));
        assertEquals(String.valueOf(User.getInstance().getStudentId()), data.getJSONObject("baseInfo").getString("studentId"));
        assertEquals(User.getInstance().getSessionId(), data.getJSONObject("baseInfo").getString("sessionId"));
        assertEquals("app on line time", data.getJSONObject("type").getString("eventType"));
        assertEquals("1.0.0", data.getString("versions"));
    }

    @Test
    public void videoTimeIsSentOnlyWhileItsHeartbeatRuns() throws Exception {
        startConnected();
        GDStatistic.notifyChangeVideoSpecial(new VideoSpecial());
        GDStatistic.notifyStartVideoHeartBeat();
        tick();
        waitFor("video time", () -> stats.events("env_videotime").size() == 1);
        JSONObject data = new JSONObject((String) stats.events("env_videotime").get(0).args().get(0));
        assertEquals("video on line time", data.getJSONObject("type").getString("eventType"));

        GDStatistic.notifyStopVideoHeartBeat();
        int online = stats.events("env_appruntime").size();
        tick();
        waitFor("online time goes on", () -> stats.events("env_appruntime").size() > online);
        assertEquals(1, stats.events("env_videotime").size());
    }

    @Test
    public void nothingIsSentWithoutALoggedInUser() throws Exception {
        ((KjcyApplication) app).onCreate();
        for (int i = 0; i < 5; i++) tick();
        Thread.sleep(500);
        assertEquals(0, stats.connected());
        assertTrue(stats.events("env_appruntime").isEmpty());
    }
}
