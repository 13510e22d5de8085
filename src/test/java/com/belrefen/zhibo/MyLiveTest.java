package com.belrefen.zhibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.zhibo.adapter.LiveSession;
import com.belrefen.zhibo.model.LiveRoom;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My lives (ZhiboActivity KEY 5, from the Mine tab): bookings, replays, the empty state. */
public class MyLiveTest extends AppTestBase {

    @Before
    public void resetLive() {
        LiveSession.reset();
        LiveSession.pendingAction = 0;
    }

    private ZhiboActivity openMyLives() {
        return Robolectric.buildActivity(ZhiboActivity.class,
                new Intent(app, ZhiboActivity.class).putExtra("KEY", (short) 5)).setup().get();
    }

    private static String title(ListView list, int pos) {
        return ((LiveRoom) list.getAdapter().getItem(pos)).title;
    }

    @Test
    public void myLivesListBookingsThenReplaysAndOpenTheDetail() throws Exception {
        login("13800138000");
        ZhiboActivity zb = openMyLives();
        final ListView list = zb.findViewById(R.id.gen_empty_data_container);
        waitFor("my booked lives", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("考前冲刺答疑", title(list, 0));

        ((CheckBox) zb.findViewById(R.id.od_playback_checkbox)).setChecked(true);
        waitFor("my replays", () -> "会计等式专题".equals(title(list, 0)));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("￥0.0", ((TextView) row.findViewById(R.id.od_price_text)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(zb).getNextStartedActivity();
        assertEquals(ZhiboActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getShortExtra("KEY", (short) 0));
        assertEquals(5, LiveSession.getInstance().selectedCourse.liveId);
    }

    @Test
    public void noLivesShowTheEmptyViewLeadingToTheList() throws Exception {
        login("13800138001");
        ZhiboActivity zb = openMyLives();
        final View empty = zb.findViewById(R.id.gen_empty_layout);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        TextView button = zb.findViewById(R.id.gen_empty_button);
        assertEquals("去看看直播", button.getText().toString());

        button.performClick();
        Intent list = shadowOf(zb).getNextStartedActivity();
        assertEquals(ZhiboActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getShortExtra("KEY", (short) 0));
    }
}
