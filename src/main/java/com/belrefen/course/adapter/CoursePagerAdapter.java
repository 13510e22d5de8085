/*
 * Supplies ViewPager pages for a list of courses, inflating one CourseVpItemView per page, sizing
 * its picture and binding it to the course at that index. Each page view also serves as its own
 * key object, so isViewFromObject compares identity and destroyItem removes the view itself.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.view.CourseVpItemView;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class CoursePagerAdapter extends PagerAdapter {

    private List<CourseInfo> courses;
    private DialogListener   listener;

    public CoursePagerAdapter(List<CourseInfo> courses, DialogListener l) {
        this.courses = courses;
        listener = l;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Picture height in pixels, worked out by the first instantiateItem call and reused for every
     * later page.
     */
    private int pictureHeight;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Context ctx = container.getContext();
        CourseVpItemView v = (CourseVpItemView) View.inflate(ctx, R.layout.ke_item_vp, null);

        // 图片高度: 屏幕宽度减去两边留白后按 16:9 计算
        if (pictureHeight < 1) {
            float density = ctx.getResources().getDisplayMetrics().density;
            // Example: a 1080 px wide screen at density 3 gives 1080 - 222 = 858, then 858 * 9 /
            // 16 = 482 px after integer division.
            pictureHeight = ctx.getResources().getDisplayMetrics().widthPixels - (int) (74.f * density);
            pictureHeight = pictureHeight * 9 / 16;
        }
        v.setUIEventListener(listener);
        // The modulo keeps the index inside the list; the course list must not be empty, because
        // the modulo divides by its size.
        position %= courses.size();
        v.setPicHeight(pictureHeight);
        v.bind(courses.get(position), position);

        container.addView(v);
        return v;
    }

}
