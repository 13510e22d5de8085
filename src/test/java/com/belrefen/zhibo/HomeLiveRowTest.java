package com.belrefen.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.zhibo.adapter.HomeAdapter;
import com.belrefen.zhibo.model.LiveRoom;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.R;

import backend.Json;
import backend.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The live rows of the home tab (HomeAdapter, the rooms of the home reply): the state each shows
 * and the right button, which hands its room to the home page to enter or book (event 4094).
 */
public class HomeLiveRowTest extends AppTestBase {

    @Test
    public void rowsShowTheirStateAndHandTheRoomOnToBook() throws Exception {
        List<LiveRoom> rooms = new ArrayList<LiveRoom>();
        synchronized (backend) {
            for (Object o : backend.live.bestLives(Store.DEMO_ID, 5, 5)) {
                rooms.add(new LiveRoom(new JSONObject(Json.write(o))));
            }
        }
        final Object[] event = new Object[2];
        HomeAdapter adapter = new HomeAdapter();
        adapter.setListener((id, args) -> { event[0] = id; event[1] = args[0]; });
        adapter.addItems(rooms);
        ListView parent = new ListView(app);

        String[] states = { "直播中", "可进入", "预约", "预约", "已预约" };
        for (int i = 0; i < states.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(rooms.get(i).title, states[i], ((TextView) row.findViewById(R.id.zb_home_tv_status)).getText().toString());
        }
        adapter.getView(2, null, parent).findViewById(R.id.zb_home_right).performClick();
        assertEquals((short) 4094, event[0]);
        assertSame(rooms.get(2), event[1]);
    }
}
