package com.belrefen.tiku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.handler.TikuHandler;

import com.belrefen.tiku.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The grading rule of Question (what the phone shows as right or wrong) and the backend
 * replacement's copy of it (what it records).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionGradingTest {

    private static Question q(int type, String key, String answer) {
        Question q = new Question();
        q.setType(type);
        q.setPartnum(type == 3 ? 0 : 4);
        q.setAnswer_(key);
        q.setAnswer(answer);
        return q;
    }

    /** type, key, user answer, right? */
    private static final Object[][] CASES = {
        {1, "B", "B", true}, {1, "B", "A", false}, {1, "B", "", false},
        {2, "ABC", "A,B,C", true}, {2, "ABC", "C,A,B", true}, {2, "A C", "C, A", true},
        {2, "ABC", "A,B", false}, {2, "AB", "A,B,C", false}, {2, "ABC", "", false}, {2, "", "A", false},
        {2, "AB", "A,A", true}, // letters are only looked up, so a repeat counts
        {7, "AC", "A,C", true}, {7, "AC", "A,D", false},
        {3, "1", "1", true}, {3, "1", "0", false}, {3, "0", "", false},
        {3, "", "0", true}, {3, "null", "0", true}, {3, "null", "1", false},
    };

    @Test
    public void phoneAndBackendGradeLeavesAlike() {
        for (Object[] c : CASES) {
            int type = (Integer) c[0];
            String key = (String) c[1], answer = (String) c[2];
            boolean right = (Boolean) c[3];
            String what = type + " " + key + " <- " + answer;
            assertEquals(what, right, q(type, key, answer).isJudged());
            assertEquals(what, right, TikuHandler.judge(type, key, answer));
        }
    }

    @Test
    public void compositeNeedsEverySonRightAndAnswered() {
        Question material = q(5, "", "");
        assertTrue(material.isJudged());
        assertTrue(material.answered());
        material.addQuestion(q(1, "A", "A"));
        material.addQuestion(q(7, "AC", ""));
        assertFalse(material.answered());
        assertFalse(material.isJudged());
        material.getSubItems().get(1).setAnswer("C,A");
        assertTrue(material.answered());
        assertTrue(material.isJudged());
    }

    @Test
    public void storedResultOverridesTheComparison() {
        Question q = q(1, "B", "A");
        assertFalse(q.isTrueRS());
        q.setTrue(1);
        assertTrue(q.isTrueRS());
        q = q(1, "B", "B");
        q.setTrue(2);
        assertFalse(q.isTrueRS());
    }

    @Test
    public void optionStatesMarkChosenAndCorrectLetters() {
        Question q = q(2, "BC", "A,B");
        assertArrayEquals(new boolean[] {true, true, false, false}, q.getAnswers());
        // 2 chosen wrong, 3 chosen right, 1 right not chosen, 0 neither
        assertArrayEquals(new int[] {2, 3, 1, 0}, q.getStateData());
        Question judge = q(3, "0", "1");
        assertArrayEquals(new boolean[] {true, false}, judge.getAnswers());
        assertArrayEquals(new int[] {2, 1}, judge.getStateData());
        assertArrayEquals(new int[] {0, 1}, q(3, "0", "").getStateData());
    }
}
