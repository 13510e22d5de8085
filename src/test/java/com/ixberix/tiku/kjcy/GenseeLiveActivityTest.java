package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.gensee.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The native live room on the live SDK stand-in: the room reports "not started"; the chat panel
 * with faces as it works once the SDK reports the room joined (message 774).
 */
public class GenseeLiveActivityTest extends AppTestBase {

    @Test
    public void roomNotStartedShowsTheTipAndChatOpensOnlyWhenJoined() throws Exception {
        login("13800138000");
        GenseeLiveActivity room = Robolectric.buildActivity(GenseeLiveActivity.class,
                new Intent(app, GenseeLiveActivity.class).putExtra("ROOM_ID", 12345)).setup().get();
        waitFor("the not-started tip", () -> "直播还未开始，请稍后再来".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.joined);
        assertFalse(room.findViewById(R.id.gs_tv_hint_write_msg).isEnabled());

        // joined: write a face and a word, send
        room.chatHelper.setUserInfo(new UserInfo(10001, "小明"));
        new GenseeLiveHandler(room).sendEmptyMessage(774);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.joined);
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

        // own echoes are dropped after a send, others' messages are shown
        room.chatHelper.onChatWithPublic(10001, "小明", 0, "", "[亲亲]好", 0);
        room.chatHelper.onChatWithPublic(20002, "老王", 0, "", "老师好", 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ListView chat = room.findViewById(R.id.gs_chat_list);
        assertEquals(2, chat.getAdapter().getCount());
        assertEquals(java.util.Arrays.asList("小明：", "[亲亲]好"), texts(chat.getAdapter().getView(0, null, chat)));
        assertEquals(java.util.Arrays.asList("老王：", "老师好"), texts(chat.getAdapter().getView(1, null, chat)));
    }
}
