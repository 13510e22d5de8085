package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.AnswerPreviewFragment;
import com.belrefen.tiku.fragment.AnswerSheetFragment;
import com.belrefen.tiku.fragment.CategoryFragment;
import com.belrefen.tiku.fragment.DocDownloadFragment;
import com.belrefen.tiku.fragment.PickChapterFragment;
import com.belrefen.tiku.fragment.PickPointFragment;
import com.belrefen.tiku.fragment.QuestionFragment;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.model.Question;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The shared exam state between the question bank's screens, and TikuActivity's page codes. */
public class ExamStateTest extends PracticeTestBase {

    @Test
    public void stashParksTheStateUntilRestoreAndASecondStashOverwrites() {
        ExamState first = ExamState.getInstance();
        first.mode = 0;
        first.stash();
        ExamState second = ExamState.getInstance();
        assertNotSame(first, second);
        assertEquals(-1, second.lastCode);
        second.stash();
        ExamState.getInstance().restore();
        assertSame(second, ExamState.getInstance());
        // the first one is gone
        ExamState.getInstance().restore();
        ExamState after = ExamState.getInstance();
        assertNotSame(first, after);
        assertNotSame(second, after);
    }

    @Test
    public void clearAllDropsTheStateButKeepsThePendingCode() {
        ExamState.pendingCode = 103;
        ExamState state = ExamState.getInstance();
        ExamState secondary = ExamState.getSecondary();
        state.clearAll();
        assertNotSame(state, ExamState.getInstance());
        assertNotSame(secondary, ExamState.getSecondary());
        assertEquals(103, ExamState.pendingCode);
    }

    @Test
    public void dispatchedQuestionsOpenThePaperScreenAndSixClosesIt() {
        TikuActivity points = open((short) 2);
        List<Question> questions = new ArrayList<Question>();
        ExamState.getInstance().dispatchQuestions(questions, page(points));
        assertSame(questions, ExamState.getInstance().questions);
        assertEquals(132, ExamState.getInstance().lastCode);
        Intent paper = org.robolectric.Shadows.shadowOf(points).getNextStartedActivity();
        assertEquals(103, paper.getShortExtra("KEY", (short) 0));

        Question item = new Question();
        item.setId(1001);
        item.setType(1);
        item.setPartnum(4);
        item.setAnswer_("A");
        questions.add(item);
        ExamState.getInstance().lastCode = 130;
        TikuActivity exam = open((short) 103);
        assertTrue(!exam.isFinishing());
        points.onEvent((short) 6);
        assertTrue(exam.isFinishing());
    }

    @Test
    public void pageCodesAreTheCallersNumbering() {
        short[] codes = {101, 102, 2, 100, 8, 103, 105, 106};
        Class<?>[] pages = {CategoryFragment.class, PickChapterFragment.class, PickPointFragment.class,
            DocDownloadFragment.class, ScanQuestionFragment.class, QuestionFragment.class,
            AnswerPreviewFragment.class, AnswerSheetFragment.class};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(pages[i], page(open(codes[i])).getClass());
        }
    }
}
