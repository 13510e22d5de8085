package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import backend.Store;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.adapter.CourseManager;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.model.User;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.zhibo.model.LiveRoom;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.CustDialogActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.WebViewActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Main tab 0: the home page and what its parts open. */
public class HomeTabTest extends HomeTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View home;

    private void openHome() {
        controller = startMain();
        main = controller.get();
        HomeFragment2 page = (HomeFragment2) main.getSupportFragmentManager().getFragments().get(0);
        home = page.getView();
        waitFor("the home reply", () -> HomeDataManager.getInstance().getHomeData(main) != null);
    }

    private ListView lives() {
        return (ListView) home.findViewById(R.id.home_live_list);
    }

    /** The row of a live as the list draws it (position 0 is the header). */
    private View row(long liveId) {
        ListView list = lives();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((LiveRoom) list.getAdapter().getItem(i)).liveId == liveId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no live " + liveId);
    }

    private boolean refreshing() {
        return ((SwipeRefreshLayout) home.findViewById(R.id.home_refreshlayout)).isRefreshing();
    }

    @Test
    public void showsSubjectCountersBannersAndLives() throws Exception {
        login("13800138000");
        openHome();
        int answered;
        synchronized (backend) {
            answered = backend.tiku.answeredCount(Store.DEMO_ID);
        }
        assertEquals("会计基础", text(home, R.id.titleText));
        assertEquals(String.valueOf(answered), text(home, R.id.home_tk_yet_do_num));
        ADBarView banners = (ADBarView) home.findViewById(R.id.home_ad_secend);
        assertEquals(2, banners.getAdapter().getDataCount());
        // rooms of project 5 that have not ended, soonest first
        assertEquals(5 + 1, lives().getAdapter().getCount());
        assertEquals(1L, ((LiveRoom) lives().getAdapter().getItem(1)).liveId);
    }

    @Test
    public void bannersOpenTheWebPageAndTheCourse() {
        openHome();
        ViewPager pager = (ViewPager) ((ADBarView) home.findViewById(R.id.home_ad_secend)).getChildAt(0);
        waitFor("banner pages", () -> pager.getChildCount() >= 2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.ad_item_img).performClick();
        }
        assertEquals(Store.page("ad/signup"), started(main, WebViewActivity.class).getStringExtra("url"));
        assertEquals(17, key(started(main, CourseActivity.class)));
        int course;
        synchronized (backend) {
            course = backend.course.firstCourse(5);
        }
        assertEquals(course, CourseManager.getInstance().getCourse().getCourseId());
    }

    @Test
    public void entranceGridOpensTheQuestionBankPages() {
        openHome();
        GridView grid = (GridView) home.findViewById(R.id.home_ad);
        assertEquals(7, grid.getAdapter().getCount());
        // logged out: wrong-question book (4) and ability (6) ask for login first
        short[] keys = {101, 2, 4, 3, 1, 5, 1};
        int[] modes = {0, 1, 4, 3, 0, 0, 0};
        for (int i = 0; i < keys.length; i++) {
            ExamState.getInstance().mode = 0;
            grid.performItemClick(null, i, i);
            Class<?> page = i == 4 || i == 6 ? AccountActivity.class : TikuActivity.class;
            Intent intent = started(main, page);
            assertEquals("entrance " + i, keys[i], key(intent));
            if (i == 2 || i == 3 || i == 5) { // the paper lists of the picked project's subject
                Robolectric.buildActivity(TikuActivity.class, intent).setup();
            }
            if (modes[i] > 0) {
                assertEquals("mode of entrance " + i, modes[i], ExamState.getInstance().mode);
            }
        }
    }

    @Test
    public void booksALiveAfterLogin() throws Exception {
        openHome();
        // room 9 starts in an hour: its button books it, which needs login
        row(9).findViewById(R.id.zb_home_right).performClick();
        assertEquals(1, key(started(main, AccountActivity.class)));

        login("13800138000");
        int loads = count("home");
        pullDown(home.findViewById(R.id.home_refreshlayout));
        waitFor("the home reply", () -> count("home") > loads && !refreshing());
        View row = row(9);
        int before = ((LiveRoom) lives().getAdapter().getItem(3)).countBespeak;
        row.findViewById(R.id.zb_home_right).performClick();
        waitFor("the booking", () -> ((LiveRoom) lives().getAdapter().getItem(3)).isWaiting());
        assertEquals(before + 1, ((LiveRoom) lives().getAdapter().getItem(3)).countBespeak);
        assertEquals("已预约", text(row(9), R.id.zb_home_tv_status));
        synchronized (backend) {
            assertTrue(backend.live.bookings.get(Store.DEMO_ID).contains(9L));
        }
        home.findViewById(R.id.home_into_live_list).performClick();
        assertEquals(1, key(started(main, ZhiboActivity.class)));
        // room 2 starts within half an hour: the button enters its web room
        row(2).findViewById(R.id.zb_home_right).performClick();
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").contains("applaying"));
    }

    @Test
    public void pullToRefreshShowsTheNewCountdown() throws Exception {
        login("13800138000");
        openHome();
        assertEquals("0", text(home, R.id.home_tv_range_exam_num));
        synchronized (backend) {
            backend.user(Store.DEMO_ID).countdown = Store.now() + 10 * 86400 - 60;
        }
        pullDown(home.findViewById(R.id.home_refreshlayout));
        waitFor("the new countdown", () -> "10".equals(text(home, R.id.home_tv_range_exam_num)));
    }

    @Test
    public void popupAdShowsItsPictureAndOpensTheChat() {
        openHome();
        waitFor("the popup ad", () -> FloatAdFragment.adData != null);
        Intent intent = started(main, CustomDialogActivity.class, 23);
        CustomDialogActivity dialog = Robolectric.buildActivity(CustomDialogActivity.class, intent).setup().get();
        waitFor("the ad picture", () -> backend.requests().toString().contains("static.edu-app.example/img/float_ad_5.png"));
        dialog.findViewById(R.id.ad_img).performClick();
        assertTrue(viewed(dialog).getData().toString().startsWith("mqqwpa://im/chat"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void examPromptAsksOnceALoadAndOpensTheCountdown() throws Exception {
        login("13800138000");
        openHome();
        // no exam date yet: the prompt asks whether the exam was taken
        Intent intent = started(main, CustDialogActivity.class);
        assertEquals(main.getString(R.string.home_take_exam), intent.getStringExtra("TXT"));
        assertEquals(1, User.getInstance().getLoginMode());
        CustDialogActivity dialog = Robolectric.buildActivity(CustDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(1, key(started(main, IndexActivity.class)));

        // asked three times in all, then never again
        for (int asked = 2; asked <= 4; asked++) {
            int loads = count("home");
            pullDown(home.findViewById(R.id.home_refreshlayout));
            waitFor("the home reply", () -> count("home") > loads && !refreshing());
            assertEquals(Math.min(asked, 3), User.getInstance().getLoginMode());
        }
    }
}
