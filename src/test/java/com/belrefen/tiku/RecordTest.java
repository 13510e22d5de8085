package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.RecordFragment;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.CancelErrorItemRequest;
import com.belrefen.tiku.task.TaskStarter;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.Map;

import org.junit.Test;

/** Favourites (J11), exercise history (J12) and the wrong-question book (J13). */
public class RecordTest extends TikuTestBase {

    @Test
    public void favouritesTabFiltersByTypeAndOpensTheQuestion() throws Exception {
        login("13800138000"); // has 1004 (single) in favourites
        Tasks t = new Tasks();
        new TaskStarter().startPaperTask(1002, true, t); // the favourite box on a multiple-choice question
        t.await(1);
        TikuActivity records = open(151); // Mine row 0
        records.findViewById(R.id.tk_radio_favor).performClick();
        View tab = records.findViewById(R.id.tk_exam_favor_frame);
        ListView rows = waitRows((ListView) tab.findViewById(R.id.gen_empty_data_container), 2);
        assertTrue(texts(tab).toString(), texts(tab).contains("界定会计核算空间范围的基本假设是（ ）。"));
        clickText(tab, "多选题");
        waitFor("multiple only", () -> rows.getAdapter().getCount() == 1);
        tapRow(rows, 0);
        waitFor("question opened", () -> ExamState.pendingCode == 8);
        assertEquals(8, startedPage(records));
        Question q = ExamState.getInstance().markedQuestions.get(0);
        assertEquals(1002, q.getId());
        assertTrue(q.isCollection());
        assertFalse(ScanQuestionFragment.removeWrongMode);
    }

    @Test
    public void historyOffersReportForHandedInAndContinueForSavedPapers() throws Exception {
        login("13800138000"); // has paper 3 handed in
        answer(createPaper(3, 1), Map.of(1001, "A"));
        int saved = ExamState.getInstance().score;
        submitPaper("2", 60);
        TikuActivity records = open(151);
        ListView rows = waitRows((ListView) records.findViewById(R.id.tk_exam_layout)
                .findViewById(R.id.gen_empty_data_container), 2);
        View done = rows.getAdapter().getView(1, null, rows);
        assertEquals("2014年会计基础真题", texts(done).get(0));
        assertEquals(View.GONE, done.findViewById(R.id.tk_exam_status_img).getVisibility());

        tapRow(rows, 1);
        clickDialog("查看报告");
        assertEquals(7, startedPage(records));
        assertEquals(5001, ExamState.getInstance().score);
        assertEquals(3, ExamState.getInstance().mode);

        tapRow(rows, 0);
        clickDialog("继续做题");
        waitFor("paper exported", () -> ExamState.pendingCode == 103);
        assertEquals(103, startedPage(records));
        assertEquals(saved, ExamState.getInstance().score);
        assertEquals(132, ExamState.getInstance().lastCode);
    }

    @Test
    public void historyPagesAdvanceOnlyOnNonEmptyPages() throws Exception {
        login("13800138000");
        for (int i = 0; i < 10; i++) {
            createPaper(3, 1);
        }
        TikuActivity records = open(151);
        RecordFragment page = page(records);
        ListView rows = waitRows((ListView) records.findViewById(R.id.tk_exam_layout)
                .findViewById(R.id.gen_empty_data_container), 10);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) records.findViewById(R.id.tk_exam_layout)
                .findViewById(R.id.gen_empty_refresh_layout);
        page.onRefresh(pull, SwipeRefreshLayout.Direction.BOTTOM);
        waitRows(rows, 11);
        page.onRefresh(pull, SwipeRefreshLayout.Direction.BOTTOM);
        waitFor("empty page", () -> "没有更多数据了".equals(toast()));
        assertEquals(11, rows.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            createPaper(3, 1);
        }
        page.onRefresh(pull, SwipeRefreshLayout.Direction.BOTTOM); // page 3 again, now with one row
        waitRows(rows, 12);
        page.onRefresh(pull, SwipeRefreshLayout.Direction.TOP);
        waitFor("first page again", () -> rows.getAdapter().getCount() == 10);
    }

    @Test
    public void wrongBookOpensQuestionAndReloadsAfterRemoval() throws Exception {
        login("13800138000"); // 1005 answered wrong in the seeded paper
        TikuActivity wrong = open(153); // home entrance "wrong book"
        ListView rows = waitRows((ListView) wrong.findViewById(R.id.gen_empty_data_container), 1);
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, 0);
        waitFor("question opened", () -> ExamState.pendingCode == 8);
        assertEquals(8, startedPage(wrong));
        assertTrue(ScanQuestionFragment.removeWrongMode);
        Question q = ExamState.getInstance().markedQuestions.get(0);
        assertEquals(1005, q.getId());

        // ScanQuestionFragment's "remove from wrong book"
        final CancelErrorItemRequest remove = new CancelErrorItemRequest(code -> { }, (short) 1, q);
        remove.start();
        waitFor("removed", () -> remove.success);
        back(wrong);
        waitFor("empty book", () -> wrong.findViewById(R.id.gen_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(ExamState.getInstance().finished);
    }
}
