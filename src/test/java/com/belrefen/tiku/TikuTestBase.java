package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.belrefen.common.util.ToastUtils;
import com.belrefen.model.User;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.task.TaskStarter;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.TikuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the question bank part 2 tests: the subject the home screen sets, a fresh ExamState,
 * and TikuActivity opened with the page code its caller uses.
 */
public abstract class TikuTestBase extends AppTestBase {

    @Before
    public void tikuState() throws Exception {
        ExamState.getInstance().clearAll();
        ExamState.pendingCode = 0;
        homeSubject();
    }

    /** What HomeFragment2.initSubject sets for project 5 (a login keeps the ids, not the name). */
    private static void homeSubject() {
        User.getInstance().setProjectId("5");
        User.getInstance().setSubjectId("28");
        User.getInstance().setSubjectName("会计基础");
    }

    @Override
    protected User login(String account) throws Exception {
        User user = super.login(account);
        homeSubject();
        return user;
    }

    private final Map<Activity, ActivityController<TikuActivity>> opened = new HashMap<>();

    /** Opens TikuActivity as TikuActivity.start(activity, code) does. */
    protected TikuActivity open(int code) {
        Intent intent = new Intent(app, TikuActivity.class).putExtra("KEY", (short) code);
        ActivityController<TikuActivity> c = Robolectric.buildActivity(TikuActivity.class, intent).setup();
        opened.put(c.get(), c);
        return c.get();
    }

    /** Brings an opened screen back to the front, as when the screen above it closes. */
    protected void back(TikuActivity screen) {
        opened.get(screen).pause().resume();
    }

    /** The page code of the TikuActivity that {@code from} started last (checked, not built). */
    protected static int startedPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from, intent);
        assertEquals(TikuActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getShortExtra("KEY", (short) 0);
    }

    /** Waits until the list shows at least {@code n} rows. */
    protected static ListView waitRows(final ListView list, final int n) {
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        return list;
    }

    protected static void tapRow(ListView list, int pos) {
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
    }

    /** Clicks the visible view under {@code root} that shows {@code text} (or its clickable parent). */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks an item of the dialog shown last (a DialogBuilder list, a ConfirmDialog). */
    protected static void clickDialog(String text) {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast (ToastUtils posts it to the main looper). */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Records what a TaskStarter task reported. */
    protected static final class Tasks implements TaskStarter.TaskListener {
        final List<Short> done = new ArrayList<>();
        final List<Short> failed = new ArrayList<>();

        @Override
        public void onStart(short cond) {
        }

        @Override
        public void onComplete(short cond) {
            done.add(cond);
        }

        @Override
        public void onError(short cond, int errorId, String msg) {
            failed.add(cond);
        }

        void await(final int code) {
            waitFor("task " + code, () -> done.contains((short) code) || failed.contains((short) code));
        }
    }

    /** Starts a new attempt at a paper as MockDetailFragment does (isexam 999); returns its questions. */
    protected static List<Question> createPaper(int mode, int paperId) {
        Tasks t = new Tasks();
        new TaskStarter().startTextTask(mode, paperId, t);
        t.await(256);
        return ExamState.getInstance().questions;
    }

    /** Fills answers (leaf item id -> answer) into the questions and their sons, as the option buttons do. */
    protected static void answer(List<Question> questions, Map<Integer, String> answers) {
        for (Question q : questions) {
            if (answers.containsKey(q.getId())) {
                q.setAnswer(answers.get(q.getId()));
            }
            if (q.getSubItems() != null) {
                answer(q.getSubItems(), answers);
            }
        }
        ExamState.getInstance().flag = true;
    }

    /** Sends the paper as QuestionFragment.submitAnswers does: "1" hands in, "2" saves; rt = seconds used. */
    protected static void submitPaper(String type, int rt) {
        Tasks t = new Tasks();
        new TaskStarter().startLoginTask(type, rt, t);
        t.await(8);
    }
}
