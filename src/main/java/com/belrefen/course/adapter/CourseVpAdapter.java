/*
 * Builds one inflated item view per page of a ViewPager from a shared course list, with the same
 * UI event listener attached to every page. The image height is computed on first use and reused
 * for later pages.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.view.CourseVpItemView;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class CourseVpAdapter extends PagerAdapter {

	private List<CourseInfo> courseInfos;

	private IUIEventListener mUIListener;

	private int picHeight;

	public CourseVpAdapter(List<CourseInfo> courseInfos,
			IUIEventListener uiListener) {
		this.courseInfos = courseInfos;
		this.mUIListener = uiListener;
	}

	@Override
	public int getCount() {
		return courseInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view, so the pager matches pages by identity.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		CourseVpItemView view = (CourseVpItemView) View.inflate(context,
				R.layout.ke_item_vp, null);
		// Computed only once: screen width minus 74dp, scaled to a 16:9 ratio. At 1080px wide and
		// density 3, this is 1080 - 222 = 858, then 858 * 9 / 16 = 482.
		if (picHeight < 1) {
			float density = context.getResources().getDisplayMetrics().density;
			picHeight = context.getResources().getDisplayMetrics().widthPixels
					- (int) (74 * density);
			picHeight = picHeight * 9 / 16;
		}
		view.setUIEventListener(mUIListener);
		// The page count equals the list size, so the modulo leaves the position unchanged. It
		// keeps the index within the list bounds.
		int index = position % courseInfos.size();
		view.setPicHeight(picHeight);
		view.setData(courseInfos.get(index), index);
		container.addView(view);
		return view;
	}
}
