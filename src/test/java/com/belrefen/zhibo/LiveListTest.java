package com.belrefen.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.fragment.LiveListFragment;
import com.belrefen.zhibo.model.LiveRoom;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.GenseeLiveActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import backend.Store;
import backend.handler.LiveHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The live list (ZhiboActivity KEY 1): paging, the playback filter, booking and entering a room. */
public class LiveListTest extends AppTestBase {

    private ZhiboActivity zb;
    private ListView list;

    @Before
    public void resetLive() {
        LiveSession.reset();
        LiveSession.lastLoadTime = 0;
    }

    private void openList() {
        zb = Robolectric.buildActivity(ZhiboActivity.class,
                new Intent(app, ZhiboActivity.class).putExtra("KEY", (short) 1)).setup().get();
        list = zb.findViewById(R.id.liveListView);
        waitFor("the first page", () -> list.getAdapter().getCount() > 0);
    }

    /** The row of the room with this title, as the list builds it. */
    private View row(String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((LiveRoom) list.getAdapter().getItem(i)).title)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private int position(String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((LiveRoom) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String flag(View row) {
        return ((TextView) row.findViewById(R.id.zb_flag_text)).getText().toString();
    }

    @Test
    public void listPagesAndFiltersRecordedLives() {
        openList();
        assertEquals(LiveHandler.PAGE, list.getAdapter().getCount());
        assertEquals("正在直播", flag(row("会计基础第一章精讲")));
        assertEquals("进入教室", flag(row("财经法规考点串讲")));
        assertEquals("立即预约", flag(row("押题密训营")));

        LiveListFragment f = page(zb);
        SwipeRefreshLayout refresh = zb.findViewById(R.id.swipyRefreshLayout);
        f.onRefresh(refresh, SwipeRefreshLayout.Direction.BOTTOM);
        waitFor("the second page", () -> list.getAdapter().getCount() == 7);
        row("会计基础全程班");

        ((CheckBox) zb.findViewById(R.id.zb_playback_checkbox)).setChecked(true);
        waitFor("the recorded lives", () -> list.getAdapter().getCount() == 3);
        row("考前冲刺答疑");
    }

    @Test
    public void thePlaybackFilterWithNoRecordedLivesEmptiesTheList() {
        synchronized (backend) {
            for (LiveHandler.Room r : backend.live.rooms.values()) {
                r.playback = false;
            }
        }
        openList();
        ((CheckBox) zb.findViewById(R.id.zb_playback_checkbox)).setChecked(true);
        waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void bookingFromTheListShowsAfterReload() throws Exception {
        login("13800138000");
        openList();
        assertEquals("立即预约", flag(row("会计电算化实操演示")));
        row("会计电算化实操演示").findViewById(R.id.zb_flag_text).performClick();
        waitFor("the booking", () -> flag(row("会计电算化实操演示")).startsWith("已预约"));

        LiveListFragment f = page(zb);
        f.onRefresh(zb.<SwipeRefreshLayout>findViewById(R.id.swipyRefreshLayout), SwipeRefreshLayout.Direction.TOP);
        final Object before = list.getAdapter().getItem(0);
        waitFor("the reloaded list", () -> list.getAdapter().getItem(0) != before);
        assertEquals("已预约 " + backend.live.room(3).countBespeak, flag(row("会计电算化实操演示")));
    }

    @Test
    public void bookingWhileLoggedOutOpensLogin() {
        openList();
        row("会计电算化实操演示").findViewById(R.id.zb_flag_text).performClick();
        Intent next = shadowOf(zb).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getShortExtra("KEY", (short) 0));
        assertEquals(0, LiveSession.lastLoadTime);
    }

    @Test
    public void enteringARoomOpensTheWebRoomOrTheNativeRoom() throws Exception {
        login("13800138000");
        synchronized (backend) {
            backend.live.room(9).start = Store.now() + 600;
        }
        openList();
        list.performItemClick(row("会计基础第一章精讲"), position("会计基础第一章精讲"), 0);
        Intent web = shadowOf(zb).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(
                "http://live.edu-app.example/index/applaying/id/1/studentID/10001/"));
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(web.getStringExtra("url")).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("直播进行中"));
        }

        list.performItemClick(row("财经法规互动课"), position("财经法规互动课"), 0);
        GenseeLiveActivity room = next(zb, GenseeLiveActivity.class);
        waitFor("the not-started tip", () -> "直播还未开始，请稍后再来".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
