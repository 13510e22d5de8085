package com.belrefen.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.home.HomeTestBase;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.index.fragment.TipFragment;
import com.belrefen.model.User;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The popups that CustomDialogActivity hosts for the home: subject (1), tip (4), project (16). */
public class DialogPagesTest extends HomeTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View home;

    private void openMain() {
        controller = startMain();
        main = controller.get();
        home = ((HomeFragment2) main.getSupportFragmentManager().getFragments().get(0)).getView();
        waitFor("the subjects and the home", () -> count("getManySubjectList") == 1
                && HomeDataManager.getInstance().getHomeData(main) != null);
    }

    private CustomDialogActivity dialog(short key) {
        Intent intent = started(main, CustomDialogActivity.class, key);
        return Robolectric.buildActivity(CustomDialogActivity.class, intent).setup().get();
    }

    /** Back on the main screen: it resumes and the home tab shows again. */
    private void backToMain(int homeLoads) {
        controller.pause().resume();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.home_refreshlayout);
        waitFor("the home reply", () -> count("home") == homeLoads && !refresh.isRefreshing());
    }

    @Test
    public void choosesASubjectFromTheServedListAndTheHomeFollows() {
        openMain();
        home.findViewById(R.id.titleText).performClick();
        CustomDialogActivity dialog = dialog((short) 1);
        // a tap outside the list closes it and changes nothing
        dialog.findViewById(R.id.dialog_container).performClick();
        assertTrue(dialog.isFinishing());

        home.findViewById(R.id.titleText).performClick();
        dialog = dialog((short) 1);
        ListView list = (ListView) dialog.findViewById(R.id.subjects_list);
        assertEquals(2, list.getAdapter().getCount());
        View project5 = list.getAdapter().getView(0, null, list);
        assertEquals("会计从业资格", text(project5, R.id.idx_tv_projcet));
        assertEquals("财经法规", text(project5, 65401));
        project5.findViewById(65401).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("29", User.getInstance().getSubjectId());

        backToMain(2);
        assertEquals("财经法规", text(home, R.id.titleText));
    }

    @Test
    public void choosesAProjectAndTheHomeShowsItsDefaultSubject() {
        // a fresh install: the home opens the project chooser and waits for it
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = ((HomeFragment2) main.getSupportFragmentManager().getFragments().get(0)).getView();
        CustomDialogActivity dialog = dialog((short) 16);
        assertEquals("初级会计职称", text(dialog.findViewById(android.R.id.content), R.id.pj_tv_cjzc));
        dialog.findViewById(R.id.pj_tv_cjzc).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("14", User.getInstance().getProjectId());

        backToMain(1);
        assertEquals(main.getString(R.string.gen_default_subject_name_cjzc), text(home, R.id.titleText));
        assertEquals("130", User.getInstance().getSubjectId());
        // the one live of project 14 is all there is
        home.findViewById(R.id.home_into_live_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.zb_home_no_more_data), ShadowToast.getTextOfLatestToast());

        // Back without a choice keeps the first project
        CustomDialogActivity.start(main, (short) 16);
        dialog = dialog((short) 16);
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        assertEquals("5", User.getInstance().getProjectId());
    }

    @Test
    public void tipOverlayClosesOnTapAndIsNotShownAgain() {
        openMain();
        TipFragment.highlightRect = new Rect(0, 0, 200, 96);
        CustomDialogActivity.start(main, (short) 4);
        Intent intent = started(main, CustomDialogActivity.class, 4);
        ActivityController<CustomDialogActivity> tip = Robolectric.buildActivity(CustomDialogActivity.class, intent).setup();
        tip.get().findViewById(R.id.idx_tip_layout).performClick();
        assertTrue(tip.get().isFinishing());
        tip.pause().stop().destroy();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_into_index", true));
        assertEquals(null, TipFragment.highlightRect);
    }
}
