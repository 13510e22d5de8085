package com.belrefen.tiku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.belrefen.tiku.widget.ChartView;
import com.belrefen.tiku.widget.CircleProgressView;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import org.junit.Test;

/** Ability assessment with its score ring and trend chart (J15). */
public class AbilityTest extends TikuTestBase {

    @Test
    public void assessmentShowsScoreDoneCountSuggestionsAndPaperTrend() throws Exception {
        login("13800138000"); // 4 items answered (3 right), paper 3 handed in with 3 of 4 points
        TikuActivity ability = open(152); // home entrance "ability"
        final TextView done = (TextView) ability.findViewById(R.id.tk_done_count_text);
        waitFor("assessment", () -> done.getText().length() > 0);
        show(ability);
        assertEquals("4", done.getText().toString());
        assertEquals("已做4题，正确率75.0%。", text(ability, R.id.tk_assess_suggest_text));
        assertEquals("掌握较好，建议针对错题本查漏补缺。", text(ability, R.id.tk_study_suggest_text));
        assertEquals("基于1份试卷的成绩", text(ability, R.id.tk_exam_info_text));
        assertArrayEquals(new float[] {75f}, ((ChartView) ability.findViewById(R.id.tk_chart_view)).getValues(), 0f);
        assertEquals("75", ringText(ability));
        ability.findViewById(R.id.tk_study_btn).performClick();
        assertTrue(ability.isFinishing());
    }

    @Test
    public void userWithoutAnswersGetsQuestionMark() throws Exception {
        backend.store.addUser("newbie", "13900000000", "123456", "新同学");
        login("13900000000");
        TikuActivity ability = open(152);
        final TextView done = (TextView) ability.findViewById(R.id.tk_done_count_text);
        waitFor("assessment", () -> done.getText().length() > 0);
        assertEquals("0", done.getText().toString());
        assertEquals("?", ringText(ability));
        assertEquals("基于0份试卷的成绩", text(ability, R.id.tk_exam_info_text));
    }

    private static String text(TikuActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text the score ring draws in its middle. */
    private static String ringText(TikuActivity a) {
        CircleProgressView ring = (CircleProgressView) a.findViewById(R.id.tk_progress_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }
}
