package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.handler.TikuHandler;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Past and group papers: list, detail, start, continue, redo; hand in or save (J7). */
public class MockPaperTest extends TikuTestBase {

    @Test
    public void groupPaperFromListThroughDetailToTimedExam() throws Exception {
        login("13800138000");
        ExamState.getInstance().mode = 4; // home entrance "group papers"
        TikuActivity list = open(4);
        ListView rows = waitRows((ListView) list.findViewById(R.id.gen_empty_data_container), 1);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(list.getWindow().getDecorView()).contains("会计基础组卷模拟（一）"));
        tapRow(rows, 0);
        assertEquals(6, startedPage(list));

        TikuActivity detail = open(6);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("30分钟") && shown.contains("未做"));
        detail.findViewById(R.id.tk_mock_start_btn).performClick();
        waitFor("exam opened", () -> detail.isFinishing());
        assertEquals(103, startedPage(detail));
        assertEquals(6, ExamState.getInstance().questions.size());
        assertEquals(132, ExamState.getInstance().lastCode);
        assertEquals(30 * 60, ExamState.getInstance().correctCount); // countdown seconds
        TikuHandler.Attempt a = backend.tiku.attempts.get(ExamState.getInstance().score);
        assertEquals(4, a.etype);
        assertEquals(0, a.status);
    }

    @Test
    public void startedPaperIsSavedContinuedHandedInAndRedone() throws Exception {
        login("13800138000");
        ExamState.getInstance().mode = 3;
        List<Question> qs = createPaper(3, 1);
        int pdid = ExamState.getInstance().score;
        answer(qs, Map.of(1001, "A", 1002, "A,B,C"));
        submitPaper("2", 300); // exit dialog "save"
        TikuHandler.Attempt a = backend.tiku.attempts.get(pdid);
        assertEquals(0, a.status);
        assertEquals(300, a.timeUsed);

        // the list shows the paper as in progress; its detail continues it
        TikuActivity list = open(3);
        ListView rows = waitRows((ListView) list.findViewById(R.id.gen_empty_data_container), 2);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tk_mock_status_img).getVisibility());
        tapRow(rows, 0);
        assertEquals(0, ExamState.getInstance().paper.isExam);
        startFromDetail();
        assertEquals(pdid, ExamState.getInstance().score);
        assertEquals(3600 - 300, ExamState.getInstance().correctCount);
        assertEquals("A", find(ExamState.getInstance().questions, 1001).getAnswer());

        submitPaper("1", 60); // hand in
        assertEquals(1, a.status);
        assertEquals(360, a.timeUsed);
        assertEquals(3, a.score); // 1001 right (1), 1002 right (2)

        // back on the list (loaded is set by the start) the paper is done; its detail redoes it
        final Object before = rows.getAdapter();
        back(list);
        waitFor("list reloaded", () -> rows.getAdapter() != null && rows.getAdapter() != before);
        tapRow(rows, 0);
        assertEquals(1, ExamState.getInstance().paper.isExam);
        startFromDetail();
        assertNotEquals(pdid, ExamState.getInstance().score);
        assertEquals("", find(ExamState.getInstance().questions, 1001).getAnswer());
        assertEquals(3600, ExamState.getInstance().correctCount);
    }

    @Test
    public void startWhenLoggedOutOpensLogin() {
        ExamState.getInstance().mode = 3;
        TikuActivity list = open(3);
        ListView rows = waitRows((ListView) list.findViewById(R.id.gen_empty_data_container), 2);
        tapRow(rows, 1);
        TikuActivity detail = open(6);
        detail.findViewById(R.id.tk_mock_start_btn).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getShortExtra("KEY", (short) 0));
        assertEquals(2, backend.tiku.attempts.size()); // the seeded ones only
    }

    private void startFromDetail() {
        final TikuActivity detail = open(6);
        detail.findViewById(R.id.tk_mock_start_btn).performClick();
        waitFor("exam opened", () -> detail.isFinishing());
        assertEquals(103, startedPage(detail));
    }

    private static Question find(List<Question> qs, int id) {
        for (Question q : qs) {
            if (q.getId() == id) {
                return q;
            }
        }
        throw new AssertionError("no question " + id);
    }
}
