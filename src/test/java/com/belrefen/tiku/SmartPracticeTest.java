package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Store;
import backend.handler.TikuHandler;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.QuestionFragment;
import com.ixberix.tiku.kjcy.TikuActivity;

import org.junit.Test;

/** Smart practice by knowledge point, from the home grid's second icon (mode 1, page 2). */
public class SmartPracticeTest extends PracticeTestBase {

    @Test
    public void tickedPointsMakeAPaperOfUndoneQuestions() throws Exception {
        login("13800138000");
        ExamState.getInstance().mode = 1;
        final TikuActivity points = open((short) 2);
        final ListView nodes = points.findViewById(R.id.lv_nodes);
        waitFor("points", () -> nodes.getChildCount() == 3);
        // 第一章 holds 6 items, 2 of them done
        assertEquals("[第一章 总论, 4]", texts(nodes.getChildAt(0)).toString());

        points.findViewById(R.id.gen_btn_topright).performClick();
        assertEquals("请先选择知识点", toast());

        // question type menu: single choice only
        points.findViewById(R.id.tv_option1).performClick();
        final ListView menu = points.findViewById(R.id.lv_menu);
        waitFor("menu", () -> menu.getVisibility() == View.VISIBLE && menu.getChildCount() == 5);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals("单选题", text(points, R.id.tv_option1));

        nodes.getChildAt(0).findViewById(R.id.img_doexercrise).performClick();
        points.findViewById(R.id.gen_btn_topright).performClick();
        PopupWindow counts = shadowOf(app).getLatestPopupWindow();
        assertTrue(counts.isShowing());
        counts.getContentView().findViewById(R.id.get_fifteen).performClick();
        assertEquals("10,11,12", ExamState.getInstance().label);

        TikuActivity paper = nextOf(points, TikuActivity.class, 103);
        final ViewPager pager = paper.findViewById(R.id.tk_question_viewpager);
        waitFor("paper", () -> pager.getAdapter() != null);
        assertTrue(page(paper) instanceof QuestionFragment);
        assertEquals("1 / 1", text(paper, R.id.tk_qustion_serial_text));
        // a paper hides right and wrong
        assertEquals(View.GONE, paper.findViewById(R.id.tk_isdone_tips_text).getVisibility());
        TikuHandler.Attempt attempt = backend.tiku.attempts.get(backend.tiku.attempts.size() + 5000);
        assertEquals(Store.DEMO_ID, attempt.uid);
        assertEquals(1, attempt.etype);
        assertEquals("[1004]", attempt.items.toString());
    }
}
