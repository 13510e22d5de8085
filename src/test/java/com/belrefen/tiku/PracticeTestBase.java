package com.belrefen.tiku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.fragment.QuestionFloatFragment;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.widget.OptionContainer;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.TikuActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Question bank tests: clean exam state, and the steps a user takes from the home grid's first
 * icon (TikuActivity page 101) into chapter practice.
 */
public abstract class PracticeTestBase extends AppTestBase {

    @Before
    public void resetExamState() {
        ExamState.getInstance().restore();
        ExamState.getInstance().clearAll();
        ExamState.pendingCode = 0;
        ExamState.selectedExercise = null;
        QuestionFloatFragment.state = 1;
        ScanQuestionFragment.removeWrongMode = false;
        ScanQuestionFragment.favorChanged = false;
        ScanQuestionFragment.savedPosition = 0;
    }

    /** Opens TikuActivity on a page code, as the launchers' TikuActivity.start does. */
    protected static TikuActivity open(short page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TikuActivity.class).putExtra("KEY", page);
        return Robolectric.buildActivity(TikuActivity.class, intent).setup().get();
    }

    /** Home icon 0 (page 101), then the category row: the chapter list of that category. */
    protected static TikuActivity openChapters(int category) {
        TikuActivity cats = open((short) 101);
        final ListView list = cats.findViewById(R.id.tk_cat_list);
        waitFor("categories", () -> list.getAdapter() != null);
        list.performItemClick(null, category, 0);
        return next(cats, TikuActivity.class);
    }

    /** The expandable chapter list of a tab layout of the chapter screen, once loaded. */
    protected static ExpandableListView chapterList(Activity chapters, int layoutId) {
        final ExpandableListView list = (ExpandableListView) chapters.findViewById(layoutId)
                .findViewById(R.id.gen_empty_data_container);
        waitFor("chapters", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    /** Taps a chapter row of the exam-point tab: the question screen, once its pages are built. */
    protected static TikuActivity openQuestions(TikuActivity chapters, int chapter) {
        chapterList(chapters, R.id.tk_exam_layout).performItemClick(null, chapter, 0);
        TikuActivity questions = next(chapters, TikuActivity.class);
        final ViewPager pager = questions.findViewById(R.id.tk_question_viewpager);
        waitFor("questions", () -> pager.getAdapter() != null);
        return questions;
    }

    /** The page view of a question (pages are added in the order they are first shown). */
    protected static View questionPage(Activity questions, int index) {
        ViewPager pager = questions.findViewById(R.id.tk_question_viewpager);
        return pager.getChildAt(index);
    }

    /** Taps the option buttons (0 = A, or the judge's "right") of a question page. */
    protected static void choose(View page, int... options) {
        OptionContainer container = page.findViewById(R.id.tk_option_container);
        for (int option : options) {
            container.getChildAt(option).performClick();
        }
    }

    /** The text of the latest toast, once the posted ones are shown. */
    protected static String toast() {
        waitFor("toasts", () -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next started activity of the given class and page key, skipping those started before it. */
    protected static <T extends Activity> T nextOf(final Activity from, final Class<T> type, final int key) {
        waitFor(type.getSimpleName() + " " + key, () -> {
            Intent intent;
            while ((intent = shadowOf(from).peekNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(type.getName())
                        && intent.getShortExtra("KEY", (short) 0) == key) {
                    return true;
                }
                shadowOf(from).getNextStartedActivity();
            }
            return false;
        });
        return next(from, type);
    }

    /** Presses the confirm button of the ConfirmDialog shown in a fragment manager. */
    protected static String confirm(final FragmentManager fm) {
        waitFor("confirm dialog", () -> fm.findFragmentByTag("ConfirmDialog") != null
                && fm.findFragmentByTag("ConfirmDialog").getView() != null);
        Fragment dialog = fm.findFragmentByTag("ConfirmDialog");
        String message = ((TextView) dialog.getView().findViewById(R.id.dialog_msg_text)).getText().toString();
        dialog.getView().findViewById(R.id.dialog_confirm).performClick();
        return message;
    }

    protected static void assertShows(Activity activity, String... expected) {
        java.util.List<String> shown = texts(activity.getWindow().getDecorView());
        for (String e : expected) {
            assertTrue(e + " not in " + shown, shown.contains(e));
        }
    }
}
