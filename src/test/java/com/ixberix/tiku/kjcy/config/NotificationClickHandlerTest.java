package com.ixberix.tiku.kjcy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrefen.model.User;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.util.GlobalHolder;
import com.belrefen.zhibo.adapter.LiveSession;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.SplashScreenActivity;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Push: the click handler that the app sets at start opens the page that a delivered message names.
 */
public class NotificationClickHandlerTest extends AppTestBase {

    @Before
    public void resetState() {
        PushAgent.getInstance(app).disable();
        ExamState.getInstance().mode = 0;
        GlobalHolder.indexData = null;
        LiveSession.getInstance().selectedCourse = null;
        LiveSession.getInstance().ready = false;
    }

    /** Delivers a clicked push message; returns the page it opened (or null). */
    private Intent push(String afterOpen, String target, String... extra) {
        UMessage msg = new UMessage();
        msg.after_open = afterOpen;
        if ("go_url".equals(afterOpen)) msg.url = target;
        else msg.activity = target;
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < extra.length; i += 2) map.put(extra[i], extra[i + 1]);
        msg.extra = map;
        shadowOf(app).clearNextStartedActivities();
        assertTrue("push not enabled or no click handler", PushAgent.getInstance(app).deliverMessage(msg));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushWithExtrasOpensTheQuestionBankInItsMode() {
        // the splash turns push on; the application has set the click handler
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        Intent page = push("go_activity", " " + TikuActivity.class.getName() + " ", "KEY", "4", "SUBJECTID", "29");
        assertEquals(TikuActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(4, page.getShortExtra("KEY", (short) 0));
        assertEquals(4, ExamState.getInstance().mode);
        assertEquals("29", User.getInstance().getSubjectId());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachKindOfMessageOpensItsPage() {
        PushAgent.getInstance(app).enable();

        Intent live = push("go_activity", ZhiboActivity.class.getName(), "KEY", "3", "ID", "12");
        assertEquals(ZhiboActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(12, LiveSession.getInstance().selectedCourse.liveId);

        Intent news = push("go_activity", IndexActivity.class.getName(), "KEY", "3", "ID", "7", "TITLE", "考试公告", "PICURL", "http://x/p.png");
        assertEquals(IndexActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("7", GlobalHolder.indexData.getId());
        assertEquals("考试公告", GlobalHolder.indexData.getTitle());
        assertEquals(2, push("go_activity", IndexActivity.class.getName(), "KEY", "2").getShortExtra("KEY", (short) 0));

        Intent web = push("go_url", "http://static.edu-app.example/page/news/1");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://static.edu-app.example/page/news/1", web.getStringExtra("url"));

        // forced update: back to the start
        Intent update = push("go_activity", TikuActivity.class.getName(), "type", "21");
        assertEquals(SplashScreenActivity.class.getName(), update.getComponent().getClassName());

        // a plain message opens the app at its start
        Intent main = push("go_app", null);
        assertEquals(SplashScreenActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void linksThatTheirPageRefusesOpenNothing() {
        PushAgent.getInstance(app).enable();
        assertNull(push("go_activity", TikuActivity.class.getName(), "KEY", "152")); // logged out
        assertNull(push("go_activity", TikuActivity.class.getName(), "KEY", "x"));
        assertNull(push("go_activity", IndexActivity.class.getName(), "KEY", "3", "ID", "7")); // no title
        assertNull(push("go_activity", ZhiboActivity.class.getName(), "KEY", "3", "ID", "abc"));
        assertNull(push("go_activity", TikuActivity.class.getName(), "type", "20"));
        assertNull(push("go_activity", TikuActivity.class.getName()));
        assertEquals(0, ExamState.getInstance().mode);

        PushAgent.getInstance(app).disable();
        UMessage msg = new UMessage();
        msg.after_open = "go_app";
        assertFalse(PushAgent.getInstance(app).deliverMessage(msg));
    }
}
