package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.handler.TikuHandler;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.NoteEditFragment;
import com.belrefen.tiku.fragment.NoteListFragment;
import com.belrefen.tiku.model.Question;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Notes on a question (J16), writing and editing one with its visibility (J17), my and collected notes (J18). */
public class NoteTest extends TikuTestBase {

    @Before
    public void noNotesOpen() {
        NoteListFragment.currentNote = null;
        NoteListFragment.pendingNote = null;
    }

    @Test
    public void othersPublicNotesAreListedAndCollected() throws Exception {
        login("13800138000");
        question(1001);
        TikuActivity notes = open(200); // the note button of the question screen
        ListView rows = waitRows(list(notes), 2);
        show(notes);
        assertEquals("添加", text(notes, R.id.gen_btn_topright));
        View red = rows.getChildAt(1);
        assertEquals("学霸小红", ((TextView) red.findViewById(R.id.tk_note_nickname_text)).getText().toString());
        TextView collect = (TextView) red.findViewById(R.id.tk_note_collect);
        assertEquals("收藏 1", collect.getText().toString());
        collect.performClick();
        assertEquals("收藏 2", collect.getText().toString());
        waitFor("collected", () -> collect.isEnabled());
        assertEquals("收藏 2", collect.getText().toString());
        assertTrue(collect.isSelected());
        assertTrue(backend.tiku.notes.get(0).collectors.contains(10001));
    }

    @Test
    public void newPrivateNoteIsSavedShownFirstAndEdited() throws Exception {
        login("13800138000");
        question(1007);
        TikuActivity notes = open(200);
        waitRows(list(notes), 1);
        notes.findViewById(R.id.gen_btn_topright).performClick(); // "添加"
        assertEquals(201, startedPage(notes));

        TikuActivity edit = open(201);
        ((EditText) edit.findViewById(R.id.tk_note_edit)).setText("应收账款是资产");
        assertEquals("493", text(edit, R.id.tk_note_input_num));
        edit.findViewById(R.id.tk_note_permiss_btn).performClick();
        assertEquals(202, startedPage(edit));
        TikuActivity permission = open(202);
        permission.findViewById(R.id.tk_note_permiss_lock_radio).performClick();
        assertTrue(permission.isFinishing());
        back(edit);
        assertEquals("仅自己可见", text(edit, R.id.tk_note_permiss_btn));
        edit.findViewById(R.id.gen_btn_topright).performClick(); // "保存"
        waitFor("saved", () -> edit.isFinishing());
        TikuHandler.Note saved = backend.tiku.notes.get(backend.tiku.notes.size() - 1);
        assertEquals("应收账款是资产", saved.content);
        assertTrue(saved.priv);

        back(notes);
        View mine = list(notes).getAdapter().getView(0, null, list(notes));
        assertEquals(List.of("小明", "私密", "应收账款是资产"), texts(mine).subList(0, 3));
        assertEquals("编辑", text(notes, R.id.gen_btn_topright));

        TikuActivity again = open(201);
        EditText box = (EditText) again.findViewById(R.id.tk_note_edit);
        assertEquals("应收账款是资产", box.getText().toString());
        box.setText("应收账款是资产，预收账款是负债");
        again.findViewById(R.id.gen_btn_topright).performClick();
        waitFor("updated", () -> again.isFinishing());
        assertEquals("应收账款是资产，预收账款是负债", saved.content);
        assertTrue(saved.priv);
        back(notes);
        assertEquals("应收账款是资产，预收账款是负债",
                texts(list(notes).getAdapter().getView(0, null, list(notes))).get(2));
    }

    @Test
    public void emptyOrOverlongNoteIsRefused() throws Exception {
        login("13800138000");
        question(1007);
        TikuActivity edit = open(201);
        edit.findViewById(R.id.gen_btn_topright).performClick();
        assertEquals("笔记内容不能为空", toast());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 65; i++) {
            s.append("记账凭证的填制。");
        }
        ((EditText) edit.findViewById(R.id.tk_note_edit)).setText(s.substring(0, 520));
        TextView counter = (TextView) edit.findViewById(R.id.tk_note_input_num);
        assertEquals("-20", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        edit.findViewById(R.id.gen_btn_topright).performClick();
        assertEquals("笔记不能超过500字", toast());
        assertEquals(4, backend.tiku.notes.size());
        assertTrue(NoteEditFragment.isPublic);
    }

    @Test
    public void myNotesAndCollectedNotesTabs() throws Exception {
        login("13800138002"); // 老王: two notes of his own, one collected note of 小红
        TikuActivity tabs = open(203); // Mine row 1
        ListView mine = waitRows(list(tabs.findViewById(R.id.tk_my_note_container)), 2);
        assertEquals("自己的小结，不公开。", texts(mine.getChildAt(0)).get(2));
        tabs.findViewById(R.id.tk_radio_collect_note).performClick();
        ListView collected = waitRows(list(tabs.findViewById(R.id.tk_collect_note_container)), 1);
        assertEquals("学霸小红", texts(collected.getChildAt(0)).get(0));
        collected.getChildAt(0).findViewById(R.id.tk_note_collect).performClick(); // un-collect
        waitFor("row removed", () -> collected.getAdapter().getCount() == 0);
        assertTrue(backend.tiku.notes.get(0).collectors.isEmpty());

        tabs.findViewById(R.id.tk_radio_my_note).performClick();
        waitRows(mine, 2);
        tapRow(mine, 1);
        waitFor("question opened", () -> ExamState.pendingCode == 8);
        assertEquals(8, startedPage(tabs));
        assertEquals(1001, ExamState.getInstance().markedQuestions.get(0).getId());
    }

    private static void question(int id) {
        Question q = new Question();
        q.setId(id);
        q.setType(1);
        ExamState.getInstance().currentQuestion = q;
    }

    private static ListView list(TikuActivity a) {
        return (ListView) a.findViewById(R.id.gen_empty_data_container);
    }

    private static ListView list(View tab) {
        return (ListView) tab.findViewById(R.id.gen_empty_data_container);
    }

    private static String text(TikuActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
