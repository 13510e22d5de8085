package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import backend.Store;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.html.QuestionHelper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.net.ItemDetailRequest;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Browsing questions with their analysis (page 8), as the wrong-question book opens it. */
public class ScanQuestionTest extends PracticeTestBase {

    @Test
    public void wrongItemShowsItsAnswerAndIsFavouritedAndRemoved() throws Exception {
        login("13800138000");
        // the wrong book loads the item (answered wrong in an earlier paper), then opens page 8
        final boolean[] loaded = new boolean[1];
        final ItemDetailRequest detail = new ItemDetailRequest(code -> loaded[0] = true, (short) 2, 1005);
        detail.start();
        waitFor("item", () -> loaded[0]);
        ScanQuestionFragment.removeWrongMode = true;
        ExamState.getInstance().markedQuestions = detail.items;
        final TikuActivity scan = open((short) 8);
        waitFor("pages", () -> scan.findViewById(R.id.tk_correct_answer_text) != null);

        assertEquals("1 / 1", text(scan, R.id.tk_qustion_serial_text));
        assertEquals("判断题", text(scan, R.id.tk_question_type_text));
        assertEquals("错", text(scan, R.id.tk_correct_answer_text));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tk_remove_wrong).getVisibility());

        final CheckBox favour = scan.findViewById(R.id.tk_favor);
        favour.performClick();
        waitFor("favourite", () -> favour.isEnabled());
        assertEquals("已收藏", favour.getText().toString());
        assertTrue(backend.tiku.favourites.get(Store.DEMO_ID).contains(1005));

        scan.findViewById(R.id.tk_remove_wrong).performClick();
        waitFor("removed", () -> scan.isFinishing());
        assertEquals("已全部移出错题本", toast());
        assertFalse(backend.tiku.wrongBook.get(Store.DEMO_ID).contains(1005));
        assertTrue(ExamState.getInstance().finished);
    }

    @Test
    public void removingTheFirstOfTwoWrongItemsShowsAndThenRemovesTheSecond() throws Exception {
        login("13800138000");
        backend.tiku.wrongBook.get(Store.DEMO_ID).add(1001); // a second wrong item
        ScanQuestionFragment.removeWrongMode = true;
        ExamState.getInstance().markedQuestions = new ArrayList<>(item(1005));
        ExamState.getInstance().markedQuestions.addAll(item(1001));
        final TikuActivity scan = open((short) 8);
        waitFor("pages", () -> scan.findViewById(R.id.tk_correct_answer_text) != null);
        assertEquals("1 / 2", text(scan, R.id.tk_qustion_serial_text));

        scan.findViewById(R.id.tk_remove_wrong).performClick();
        waitFor("removed", () -> page(scan).getChildFragmentManager().findFragmentByTag("Dialog") == null);
        assertEquals("1 / 1", text(scan, R.id.tk_qustion_serial_text));
        assertEquals("单选题", text(scan, R.id.tk_question_type_text));
        scan.findViewById(R.id.tk_remove_wrong).performClick();
        waitFor("all removed", () -> scan.isFinishing());
        assertTrue(backend.tiku.wrongBook.get(Store.DEMO_ID).isEmpty());
    }

    private static List<Question> item(int id) {
        final boolean[] loaded = new boolean[1];
        final ItemDetailRequest detail = new ItemDetailRequest(code -> loaded[0] = true, (short) 2, id);
        detail.start();
        waitFor("item " + id, () -> loaded[0]);
        return detail.items;
    }

    @Test
    public void pagesWithoutCachedHtmlLoadItFromTheItemUrl() throws Exception {
        // the web views' GET form, signed anonymously
        String stem = read(QuestionHelper.buildItemUrl(1001, "title"));
        assertTrue(stem, stem.contains("会计的基本职能是（ ）。") && stem.contains("A. 核算和监督"));
        assertTrue(read(QuestionHelper.buildItemUrl(1003, "analysis")).contains("两者相辅相成"));
    }

    private static String read(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
