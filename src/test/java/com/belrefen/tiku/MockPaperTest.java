package com.belrefen.tiku;

import static com.belrefen.tiku.PracticeTestBase.assertShows;
import static com.belrefen.tiku.PracticeTestBase.choose;
import static com.belrefen.tiku.PracticeTestBase.questionPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.handler.TikuHandler;

import com.belrefen.common.ui.TimerTextView;
import com.belrefen.tiku.adapter.ExamState;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Past and group papers: list, detail, start, continue, redo; the timed exam handed in or saved (J7). */
public class MockPaperTest extends TikuTestBase {

    @Test
    public void timedPaperIsSavedContinuedHandedInReportedAndRedone() throws Exception {
        login("13800138000");
        ExamState.getInstance().mode = 4; // home entrance "group papers"
        TikuActivity list = open(4);
        final ListView rows = waitRows((ListView) list.findViewById(R.id.gen_empty_data_container), 1);
        TikuActivity exam = start(list, "会计基础组卷模拟（一）", "30分钟", "未做").get();
        TimerTextView timer = exam.findViewById(R.id.tk_count_down);
        assertEquals(View.VISIBLE, timer.getVisibility());
        choose(questionPage(exam, 0), 0); // 1004: A, right
        exam.findViewById(R.id.gen_btn_topleft).performClick();
        int used = timer.getSpeedTime();
        clickDialog("保存");
        waitFor("saved", () -> exam.isFinishing());
        TikuHandler.Attempt a = backend.tiku.attempts.get(ExamState.getInstance().score);
        assertEquals(0, a.status);
        assertEquals(used, a.timeUsed);
        assertEquals(Map.of(1004, "A"), a.answers);

        // back on the list the paper is in progress; its detail continues it with the time left
        reload(list, rows);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tk_mock_status_img).getVisibility());
        TikuActivity again = start(list).get();
        assertEquals(a.pdid, ExamState.getInstance().score);
        assertEquals(30 * 60 - used, ExamState.getInstance().correctCount);
        ((ViewPager) again.findViewById(R.id.tk_question_viewpager)).setCurrentItem(1);
        choose(questionPage(again, 1), 1); // 1011: B, wrong
        again.findViewById(R.id.tk_answer_sheet).performClick();
        final TikuActivity card = next(again, TikuActivity.class);
        card.findViewById(R.id.tk_submit_btn).performClick();
        clickDialog("确定"); // 4 of 6 blank
        waitFor("handed in", () -> card.isFinishing());
        assertTrue(again.isFinishing());
        assertEquals(1, a.status);
        assertEquals(used + ExamState.getInstance().wrongCount, a.timeUsed);
        assertEquals(1, a.score);
        assertEquals("1", reportScore(card));

        // back on the list (loaded is set by the start) the paper is done; its detail redoes it
        reload(list, rows);
        start(list, "1分");
        assertNotEquals(a.pdid, ExamState.getInstance().score);
        assertEquals(30 * 60, ExamState.getInstance().correctCount);
        assertEquals("", ExamState.getInstance().questions.get(0).getAnswer());
    }

    @Test
    public void countdownStopsWhilePausedAndAtZeroHandsInEvenABlankPaper() throws Exception {
        login("13800138000");
        ExamState.getInstance().mode = 4;
        TikuActivity list = open(4);
        waitRows((ListView) list.findViewById(R.id.gen_empty_data_container), 1);
        ActivityController<TikuActivity> exam = start(list);
        TimerTextView timer = exam.get().findViewById(R.id.tk_count_down);
        String left = timer.getText().toString();
        exam.pause(); // e.g. the answer card in front
        idle(Duration.ofMinutes(10));
        assertEquals(left, timer.getText().toString());
        exam.resume();
        // each redraw of the countdown moves Robolectric's clock on by a frame, so 30 minutes of ticks take longer
        idle(Duration.ofMinutes(31));
        assertEquals("00:00", timer.getText().toString());
        clickDialog("交卷"); // 考试时间到，请交卷
        waitFor("handed in", () -> exam.get().isFinishing());
        TikuHandler.Attempt a = backend.tiku.attempts.get(ExamState.getInstance().score);
        assertEquals(1, a.status);
        assertEquals(30 * 60, a.timeUsed);
        assertTrue(a.answers.isEmpty());
        assertEquals("0", reportScore(exam.get()));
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

    @Test
    public void detailShowsItsPaperAgainWhenRecreated() {
        ExamState.getInstance().mode = 3;
        TikuActivity list = open(3);
        tapRow(waitRows((ListView) list.findViewById(R.id.gen_empty_data_container), 2), 1);
        ActivityController<TikuActivity> detail = Robolectric.buildActivity(TikuActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        String title = ((TextView) detail.get().findViewById(R.id.tk_mock_title)).getText().toString();
        assertNotEquals("", title);
        detail.recreate(); // e.g. the phone turned
        assertEquals(title, ((TextView) detail.get().findViewById(R.id.tk_mock_title)).getText().toString());
    }

    /** Taps the list's first paper, checks its detail and starts it: the exam, once its questions show. */
    private static ActivityController<TikuActivity> start(TikuActivity list, String... shown) {
        tapRow((ListView) list.findViewById(R.id.gen_empty_data_container), 0);
        final TikuActivity detail = next(list, TikuActivity.class);
        assertShows(detail, shown);
        detail.findViewById(R.id.tk_mock_start_btn).performClick();
        waitFor("exam opened", () -> detail.isFinishing());
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(103, intent.getShortExtra("KEY", (short) 0));
        ActivityController<TikuActivity> exam = Robolectric.buildActivity(TikuActivity.class, intent).setup();
        final ViewPager pager = exam.get().findViewById(R.id.tk_question_viewpager);
        waitFor("questions", () -> pager.getAdapter() != null);
        return exam;
    }

    /** Brings the list back to the front and waits for the papers it reloads. */
    private void reload(TikuActivity list, final ListView rows) {
        final Object before = rows.getAdapter();
        back(list);
        waitFor("list reloaded", () -> rows.getAdapter() != null && rows.getAdapter() != before);
    }

    /** The score on the report that {@code from} opened after the hand-in. */
    private static String reportScore(TikuActivity from) {
        TikuActivity report = next(from, TikuActivity.class);
        final TextView score = (TextView) report.findViewById(R.id.tk_report_score_text);
        waitFor("report", () -> score.getText().length() > 0);
        return score.getText().toString();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
