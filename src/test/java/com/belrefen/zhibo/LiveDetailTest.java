package com.belrefen.zhibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.media.controller.SystemMediaPlayer;
import com.belrefen.media.controller.VideoControllerBase;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.FullScreenMediaActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.LinkedHashSet;

import backend.Assets;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The live detail (ZhiboActivity KEY 3, from my lives or a push): info, series, price, the state button. */
public class LiveDetailTest extends AppTestBase {

    private ZhiboActivity zb;
    private Button button;

    @Before
    public void resetLive() {
        LiveSession.reset();
        LiveSession.pendingAction = 0;
        SystemMediaPlayer.getInstance().reset();
        VideoControllerBase.getPlaybackState().reset();
    }

    /** Opens the detail of a room the way a push does: a room with only its id selected, then KEY 3. */
    private void openDetail(long liveId) {
        LiveRoom room = new LiveRoom();
        room.liveId = liveId;
        LiveSession.getInstance().selectedCourse = room;
        zb = Robolectric.buildActivity(ZhiboActivity.class,
                new Intent(app, ZhiboActivity.class).putExtra("KEY", (short) 3)).setup().get();
        final TextView title = zb.findViewById(R.id.zb_title_text);
        waitFor("the detail", () -> title.getText().length() > 0);
        button = zb.findViewById(R.id.bottom_btn);
    }

    private String text(int id) {
        return ((TextView) zb.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsInfoSeriesAndPrice() {
        openDetail(8);
        assertEquals("会计基础全程班", text(R.id.zb_title_text));
        assertEquals("张明", text(R.id.zb_teacher_text));
        assertEquals(View.VISIBLE, zb.findViewById(R.id.zb_tab).getVisibility());
        assertEquals(3, ((ListView) zb.findViewById(R.id.zb_listview)).getAdapter().getCount());
        assertEquals("0元体验", button.getText().toString());
        assertEquals(View.GONE, zb.findViewById(R.id.zb_price_text).getVisibility());
        zb.finish();

        openDetail(7);
        assertEquals(View.GONE, zb.findViewById(R.id.zb_tab).getVisibility());
        assertEquals("￥99.0", text(R.id.zb_price_text));
        assertEquals("￥99.0立即购买", button.getText().toString());
        button.performClick();
        Intent pay = shadowOf(zb).getNextStartedActivity();
        assertEquals(4, pay.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void bookingFromTheDetailPage() throws Exception {
        login("13800138000");
        openDetail(3);
        assertEquals("0元体验", button.getText().toString());
        button.performClick();
        waitFor("the booking", () -> "已预约".equals(button.getText().toString()));
        assertEquals("预约成功，开播前会提醒您", ShadowToast.getTextOfLatestToast());
        synchronized (backend) {
            assertTrue(backend.live.bookings.get(Store.DEMO_ID).contains(3L));
        }
    }

    @Test
    public void refusedBookingLeavesTheButtonToPressAgain() throws Exception {
        login("13800138000");
        openDetail(3);
        synchronized (backend) {
            backend.live.room(3).start = Store.now();
        }
        button.performClick();
        waitFor("the refusal", () -> "直播已开始，请直接进入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0元体验", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void bookedLiveCountsDownToItsStart() throws Exception {
        login("13800138000");
        synchronized (backend) {
            backend.live.bookings.computeIfAbsent(Store.DEMO_ID, k -> new LinkedHashSet<>()).add(2L);
        }
        openDetail(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(button.isClickable());
        assertTrue(button.getText().toString(), button.getText().toString().matches("距开播 09:5\\d"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("进入直播", button.getText().toString());
        button.performClick();
        Intent room = shadowOf(zb).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), room.getComponent().getClassName());
    }

    @Test
    public void seriesLessonReplayPlaysTheSeriesVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        openDetail(8);
        ListView lessons = zb.findViewById(R.id.zb_listview);
        assertTrue(texts(lessons.getAdapter().getView(0, null, lessons)).contains("观看回放"));
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        FullScreenMediaActivity player = next(zb, FullScreenMediaActivity.class);
        final TextView loading = player.findViewById(R.id.tv_loading);
        waitFor("playback", () -> loading.getVisibility() == View.GONE);
        String path = VideoControllerBase.getPlaybackState().playPath;
        assertTrue(path, path.endsWith("/8000.mp4"));
        try (InputStream in = new URL(path).openStream()) {
            assertArrayEquals(Assets.mp4(), in.readAllBytes());
        }
    }

    /** The encrypted replay plays from the local proxy, which passes on the decrypted video. */
    @Test
    public void encryptedReplayPlaysFullScreenAndClosesAtTheEnd() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        openDetail(5);
        assertEquals("观看回放", button.getText().toString());
        button.performClick();
        FullScreenMediaActivity player = next(zb, FullScreenMediaActivity.class);
        final TextView loading = player.findViewById(R.id.tv_loading);
        assertEquals("会计等式专题", ((TextView) player.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());

        waitFor("playback", () -> loading.getVisibility() == View.GONE);
        assertEquals("00:00:03", ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());
        assertEquals(1, backend.requests().stream().filter(l -> l.contains(" getSewiseKey -> 100")).count());
        String path = VideoControllerBase.getPlaybackState().playPath;
        assertTrue(path, path.startsWith("http://127.0.0.1:"));
        try (InputStream in = new URL(path).openConnection(Proxy.NO_PROXY).getInputStream()) {
            assertArrayEquals(Assets.mp4(), in.readAllBytes());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(player.isFinishing());
    }
}
