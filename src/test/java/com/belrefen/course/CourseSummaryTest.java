package com.belrefen.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.media.VideoListManager;
import com.belrefen.media.controller.SystemMediaPlayer;
import com.belrefen.media.controller.VideoControllerBase;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.R;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The course summary (CourseActivity KEY 17), favourites and my favourite courses (KEY 18). */
public class CourseSummaryTest extends AppTestBase {

    private CourseActivity ke;

    @Before
    public void resetCourse() {
        CourseManager.getInstance().setCourse(null);
        VideoListManager.getInstance().videoList = null;
        VideoListManager.getInstance().setCurrentIndex(0);
        SystemMediaPlayer.getInstance().reset();
        VideoControllerBase.getPlaybackState().reset();
    }

    private CourseActivity open(short key) {
        return Robolectric.buildActivity(CourseActivity.class,
                new Intent(app, CourseActivity.class).putExtra("KEY", key)).setup().get();
    }

    /** Opens a course the way the home banner does: a course with only its id, then KEY 17. */
    private void openCourse(int id) {
        CourseInfo course = new CourseInfo();
        course.setCourseId(id);
        CourseManager.getInstance().setCourse(course);
        ke = open((short) 17);
        final TextView title = ke.findViewById(R.id.ke_ctitle);
        waitFor("the course", () -> title.getText().length() > 0);
    }

    private String text(int id) {
        return ((TextView) ke.findViewById(id)).getText().toString();
    }

    private int favouriteIcon() {
        return shadowOf(((ImageView) ke.findViewById(R.id.ke_iv_favourites)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void summaryShowsTheCourseAndLinksToSupport() {
        openCourse(1);
        assertEquals("会计基础精讲班", text(R.id.ke_ctitle));
        assertEquals("张明", text(R.id.ke_cteacher));
        assertEquals("156", text(R.id.ke_cstunum));
        assertEquals("￥298.00", text(R.id.ke_cprice));
        assertEquals("立即购买", text(R.id.ke_tv_buycoursetext));
        assertEquals(Store.page("course/1"), shadowOf((android.webkit.WebView) ke.findViewById(R.id.ke_wv_details)).getLastLoadedUrl());
        assertEquals("c1001", VideoListManager.getInstance().videoList.get(0).getMissionPath());

        ke.findViewById(R.id.ke_iv_share).performClick();
        ke.findViewById(R.id.ke_iv_kefu).performClick();
        Intent qq = shadowOf(ke).getNextStartedActivity();
        assertTrue(qq.getDataString().startsWith("mqqwpa://im/chat"));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        login("13800138000");
        openCourse(1);
        assertEquals(R.drawable.ke_ic_fav0, favouriteIcon());
        ke.findViewById(R.id.ke_iv_favourites).performClick();
        waitFor("the favourite", () -> favouriteIcon() == R.drawable.ke_ic_fav1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        synchronized (backend) {
            assertTrue(backend.course.favourites.get(Store.DEMO_ID).contains(1));
        }

        ke.findViewById(R.id.ke_iv_favourites).performClick();
        waitFor("the unfavourite", () -> favouriteIcon() == R.drawable.ke_ic_fav0);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteWhileLoggedOutOpensLogin() {
        openCourse(2);
        ke.findViewById(R.id.ke_iv_favourites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (Fragment f : ((Fragment) ke.getSupportFragmentManager().getFragments().get(0)).getChildFragmentManager().getFragments()) {
            dialog = (DialogFragment) f;
        }
        assertEquals("登录后才能收藏课程", ((TextView) dialog.getDialog().findViewById(R.id.dialog_msg_text)).getText().toString());
        dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();
        Intent login = shadowOf(ke).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void myFavouriteCoursesOpenTheCourse() throws Exception {
        login("13800138000");
        ke = open((short) 18);
        final ListView list = ke.findViewById(R.id.gen_empty_data_container);
        waitFor("my favourites", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("财经法规冲刺班", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("256人学习", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("￥168.0", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent course = shadowOf(ke).getNextStartedActivity();
        assertEquals(17, course.getShortExtra("KEY", (short) 0));
        assertEquals(2, CourseManager.getInstance().getCourse().getCourseId());
        assertFalse(CourseManager.getInstance().getCourse().getCourseName().isEmpty());
    }

    @Test
    public void unfavouritingTheLastCourseEmptiesMyFavourites() throws Exception {
        login("13800138000");
        ActivityController<CourseActivity> favourites = Robolectric.buildActivity(CourseActivity.class,
                new Intent(app, CourseActivity.class).putExtra("KEY", (short) 18)).setup();
        final ListView list = favourites.get().findViewById(R.id.gen_empty_data_container);
        waitFor("my favourites", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        favourites.pause().stop();

        ke = next(favourites.get(), CourseActivity.class);
        waitFor("the course", () -> text(R.id.ke_ctitle).length() > 0 && favouriteIcon() == R.drawable.ke_ic_fav1);
        ke.findViewById(R.id.ke_iv_favourites).performClick();
        waitFor("the unfavourite", () -> favouriteIcon() == R.drawable.ke_ic_fav0);
        ke.findViewById(R.id.ke_btn_back).performClick();
        assertTrue(ke.isFinishing());

        favourites.restart().resume();
        waitFor("the emptied list", () -> list.getAdapter().getCount() == 0);
    }
}
