package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.Store;

import com.belrefen.zhibo.model.LiveRoom;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The native live room on the live SDK stand-in, entered from a live row: the room joins and
 * reports "not started"; the chat panel with faces, and public messages between the room's members.
 */
public class GenseeLiveActivityTest extends AppTestBase {

    @Test
    public void roomEnteredFromTheListChatsWithTheOthersInIt() throws Exception {
        login("13800138000");
        synchronized (backend) {
            backend.live.room(9).start = Store.now() + 600;
        }
        ZhiboActivity zb = Robolectric.buildActivity(ZhiboActivity.class,
                new Intent(app, ZhiboActivity.class).putExtra("KEY", (short) 1)).setup().get();
        ListView lives = zb.findViewById(R.id.liveListView);
        waitFor("the live list", () -> lives.getAdapter().getCount() > 0);
        int row = 0;
        while (!"财经法规互动课".equals(((LiveRoom) lives.getAdapter().getItem(row)).title)) {
            row++;
        }
        lives.performItemClick(lives.getAdapter().getView(row, null, lives), row, 0);
        GenseeLiveActivity room = next(zb, GenseeLiveActivity.class);
        waitFor("the not-started tip", () -> "直播还未开始，请稍后再来".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the join", () -> room.joined);
        assertTrue(room.findViewById(R.id.gs_tv_hint_write_msg).isEnabled());

        // another member of room 12345, who hears the public messages
        List<String> heard = new ArrayList<>();
        Player other = new Player();
        other.setOnChatListener((OnChatListener) java.lang.reflect.Proxy.newProxyInstance(
                OnChatListener.class.getClassLoader(), new Class<?>[] {OnChatListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onChatWithPublic")) {
                        heard.add(a[1] + "：" + a[4]);
                    }
                    return null;
                }));
        other.join(app, "12345", "老王", null);
        waitFor("the other member's join", () -> other.getSelfInfo() != null);

        // write a face and a word, send
        room.findViewById(R.id.gs_tv_hint_write_msg).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.gs_rl_msg).getVisibility());
        room.findViewById(R.id.gs_iv_face).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.gs_vp_group).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        GridView faces = room.findViewById(R.id.gs_gv_face);
        assertEquals(18, faces.getAdapter().getCount());
        faces.getAdapter().getView(0, null, faces).performClick();
        EditText edit = room.findViewById(R.id.gs_chat_edit);
        edit.append("好");
        assertEquals("[亲亲]好", edit.getText().toString());
        room.findViewById(R.id.gs_tv_send_msg).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.gs_vp_group).getVisibility());
        assertEquals(Arrays.asList("小明：[亲亲]好"), heard);

        // the other member's message shows under their nickname; an empty one sends nothing
        other.chatToPublic("老师好", "老师好", null);
        edit.setText("  ");
        room.findViewById(R.id.gs_tv_send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView chat = room.findViewById(R.id.gs_chat_list);
        assertEquals(2, chat.getAdapter().getCount());
        assertEquals(Arrays.asList("小明：", "[亲亲]好"), texts(chat.getAdapter().getView(0, null, chat)));
        assertEquals(Arrays.asList("老王：", "老师好"), texts(chat.getAdapter().getView(1, null, chat)));
        assertEquals(1, heard.size());
        other.leave();
    }
}
