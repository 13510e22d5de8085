package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.TestReportRequest;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The paper report (J8) and the server's grading and scoring of a handed-in paper. */
public class ReportTest extends TikuTestBase {

    /** Paper 1 answered: singles 1001 A ok, 1004 B wrong, 1007 B ok, 1011 blank, 1013 B ok; multiple 1002
     *  in another order ok; judge 1003 wrong; composite 1008: son 1009 ok, son 1010 "A" of "AC" wrong. */
    private static final Map<Integer, String> ANSWERS = Map.of(1001, "A", 1004, "B", 1007, "B", 1013, "B",
            1002, "C,B,A", 1003, "0", 1009, "A", 1010, "A");

    @Test
    public void handedInPaperShowsScoreTypeStatsAndWrongAnalysis() throws Exception {
        login("13800138000");
        answer(createPaper(3, 1), ANSWERS);
        submitPaper("1", 1200);
        TikuActivity report = open(7); // as AnswerPreviewFragment opens it after a hand-in
        final TextView score = (TextView) report.findViewById(R.id.tk_report_score_text);
        waitFor("report", () -> score.getText().length() > 0);
        show(report);
        assertEquals("6", score.getText().toString());
        ListView stats = (ListView) report.findViewById(R.id.tk_report_stats_list);
        assertEquals(4, stats.getAdapter().getCount());
        assertEquals(List.of("单项选择题", "3/5", "3", "5", "60%"), texts(stats.getAdapter().getView(0, null, stats)));
        assertEquals(List.of("综合题", "0/1", "1", "3", "0%"), texts(stats.getAdapter().getView(3, null, stats)));
        assertEquals(8, ((GridView) report.findViewById(R.id.tk_report_grid)).getAdapter().getCount());

        report.findViewById(R.id.tk_report_analysis_wrong).performClick();
        assertEquals(8, startedPage(report));
        List<Integer> wrong = new ArrayList<>();
        for (Question q : ExamState.getInstance().markedQuestions) {
            wrong.add(q.getId());
        }
        assertEquals(List.of(1004, 1011, 1003, 1008), wrong);
        assertTrue(ScanQuestionFragment.favorChanged);
    }

    @Test
    public void gradingIgnoresOrderGivesNoPartialCreditAndRanksAttempts() throws Exception {
        login("13800138001"); // 学霸小红: all right
        answer(createPaper(3, 1), Map.of(1001, "A", 1004, "A", 1007, "B", 1011, "A", 1013, "B", 1002, "BAC",
                1003, "1", 1009, "A", 1010, "C,A"));
        submitPaper("1", 100);
        login("13800138002"); // 老王: only the judge question
        answer(createPaper(3, 1), Map.of(1003, "1"));
        submitPaper("1", 100);
        login("13800138000");
        answer(createPaper(3, 1), ANSWERS);
        submitPaper("1", 100);

        TestReportRequest r = report(ExamState.getInstance().score);
        assertEquals("6", r.score);
        assertEquals(3, r.paperCount); // takers of the paper
        assertEquals("6.0", r.avgScore); // (11 + 1 + 6) / 3
        assertEquals(50, r.level); // beats one of the two others
        assertEquals(4, r.errorQuestions.size());
        // the wrong book gets the wrongly answered items (1005 from the seeded attempt), not the blank one
        assertEquals(List.of(1005, 1004, 1003, 1008), new ArrayList<>(backend.tiku.wrongBook.get(10001)));

        login("13800138001");
        TestReportRequest best = report(backend.tiku.attemptsOf(10002, 1).get(0).pdid);
        assertEquals("11", best.score);
        assertEquals(100, best.level);
        assertTrue(best.errorQuestions.isEmpty());
        assertFalse(backend.tiku.wrongBook.containsKey(10002));
    }

    private static TestReportRequest report(int pdid) {
        final boolean[] done = new boolean[1];
        TestReportRequest r = new TestReportRequest(code -> done[0] = true, (short) 1, pdid);
        r.start();
        waitFor("testReport", () -> done[0]);
        return r;
    }
}
