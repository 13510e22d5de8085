package com.belrefen.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseManager;
import com.belrefen.course.adapter.ScalePageTransformer;
import com.belrefen.course.fragment.CourseVpFragment;
import com.belrefen.util.AppController;
import com.ixberix.tiku.kjcy.AppTestBase;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The course carousel (MainActivity tab 1) and opening a course from it. */
public class CourseCarouselTest extends AppTestBase {

    @Before
    public void resetCourse() {
        CourseManager.getInstance().setCourse(null);
    }

    @Test
    public void carouselShowsTheProjectsCoursesAndOpensOne() {
        final MainActivity main = openCourseTab();
        ViewPager pager = main.findViewById(R.id.ke_vp);
        assertEquals(3, pager.getAdapter().getCount());
        TextView position = main.findViewById(R.id.ke_tv_curposition);
        assertEquals("1/3", position.getText().toString());

        pager.setCurrentItem(1);
        assertEquals("2/3", position.getText().toString());
        View page = findCard(pager, "财经法规冲刺班");
        assertEquals("256人已购买", ((TextView) page.findViewById(R.id.ke_tv_order_num)).getText().toString());
        assertEquals("￥168.00", ((TextView) page.findViewById(R.id.ke_tv_pay_price)).getText().toString());
        assertEquals("￥198.00", ((TextView) page.findViewById(R.id.ke_tv_price)).getText().toString());

        page.findViewById(R.id.ke_liji_tiyan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(17, next.getShortExtra("KEY", (short) 0));
        assertEquals(2, CourseManager.getInstance().getCourse().getCourseId());
    }

    @Test
    public void aReloadThatFindsNoCoursesKeepsTheCarouselTurning() {
        final MainActivity main = openCourseTab();
        ViewPager pager = main.findViewById(R.id.ke_vp);
        TextView position = main.findViewById(R.id.ke_tv_curposition);

        // a quarter of an hour later the project has no courses; back on the tab the carousel reloads
        synchronized (backend) {
            backend.course.courses.clear();
        }
        AppController.getInstance().setRefreshTime(4, false);
        main.findViewById(R.id.rl_op_home).performClick();
        main.findViewById(R.id.rl_op_course).performClick();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertEquals(CourseVpFragment.class, tab.getClass());
        waitFor("the reload", () -> backend.requests().stream().filter(l -> l.contains("getTjcourseList")).count() == 2
                && tab.getChildFragmentManager().findFragmentByTag("Dialog") == null);

        pager.setCurrentItem(2);
        assertEquals("3/3", position.getText().toString());
    }

    private MainActivity openCourseTab() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_op_course).performClick();
        waitFor("the courses", () -> main.findViewById(R.id.ke_vp) != null
                && ((ViewPager) main.findViewById(R.id.ke_vp)).getAdapter() != null);
        return main;
    }

    private static View findCard(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (title.equals(((TextView) v.findViewById(R.id.ke_tv_title)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no card " + title);
    }

    @Test
    public void sidePagesAreScaledDown() {
        View page = new View(app);
        ScalePageTransformer t = new ScalePageTransformer();
        t.transformPage(page, 0f);
        assertEquals(1f, page.getScaleX(), 0.001f);
        t.transformPage(page, -0.5f);
        assertEquals(0.925f, page.getScaleX(), 0.001f);
        t.transformPage(page, 2f);
        assertEquals(0.85f, page.getScaleX(), 0.001f);
    }
}
