package com.belrefen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import backend.Store;
import backend.handler.SettingsHandler;

import com.belrefen.account.AcctSteps;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Feedback (SettingsActivity 2, the settings page's feedback row): earlier feedback with replies, sending. */
public class FeedbackTest extends AcctSteps {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    @Test
    public void listsEarlierFeedbackWithRepliesAndSendsNew() throws Exception {
        login(Store.DEMO_PHONE);
        final SettingsActivity fb = open(SettingsActivity.class, 2);
        final ListView list = (ListView) fb.findViewById(R.id.lv_communicate);
        waitFor("list", () -> list.getAdapter().getCount() == 2);
        List<String> shown = rows(list);
        assertEquals(str(R.string.st_fb_defaultback), shown.get(0));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("视频课程能否增加倍速播放？", "感谢建议，我们会在后续版本中加入。")));

        assertFalse(fb.findViewById(R.id.btn_send).isEnabled());
        type(fb, R.id.edt_context, "希望增加夜间模式");
        click(fb, R.id.btn_send);
        waitFor("sent", () -> list.getAdapter().getCount() == 3);
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("希望增加夜间模式", str(R.string.st_fb_nullback))));
        assertEquals("", ((android.widget.TextView) fb.findViewById(R.id.edt_context)).getText().toString());
        synchronized (backend) {
            SettingsHandler.Feedback last = backend.settings.feedback.get(backend.settings.feedback.size() - 1);
            assertEquals(Store.DEMO_ID, last.uid);
            assertEquals("希望增加夜间模式", last.content);
        }
    }

    @Test
    public void blankFeedbackIsRefusedAndANewUserHasNoHistory() throws Exception {
        login("13800138001");
        final SettingsActivity fb = open(SettingsActivity.class, 2);
        final ListView list = (ListView) fb.findViewById(R.id.lv_communicate);
        waitFor("empty history", () -> "还没有反馈记录".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());
        type(fb, R.id.edt_context, "   ");
        click(fb, R.id.btn_send);
        waitFor("refused", () -> "请输入反馈内容".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());
    }
}
