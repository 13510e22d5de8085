/*
 * Hosts course screens. start stores a short key under "KEY", and createFragment maps key 17 to
 * the course summary and 18 to the favourite-course fragment, returning null for other keys.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.course.fragment.CourseSummaryFragment;
import com.belrefen.course.fragment.MyFavorCourseFragment;

public class CourseActivity extends AbsFragmentActivity{

	@Override
	protected final Fragment createFragment(short key) {
		BaseFragment fragment = null;
		switch (key) {
		case 17:
			fragment = new CourseSummaryFragment();
			break;
		case 18:
			fragment = new MyFavorCourseFragment();
			break;

		default:
			break;
		}
		return fragment;
	}
	
	/**
	 * The key must match a case in createFragment for any fragment to be shown.
	 */
	public final static void start(Activity act, short key) {
		Intent intent = new Intent();
		intent.putExtra("KEY", key);
		intent.setClass(act, CourseActivity.class);
		act.startActivity(intent);
	}

}
