/*
 * Binds a list of courses to rows inflated from one market-item layout, passing each course and
 * its position to the row.
 */
package com.belrefen.course.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.view.MarketItem;
import com.ixberix.tiku.kjcy.R;

public class CourseFavorAdapter extends AbsListAdapter<CourseInfo> {

	@Override
	protected int getLayout(int position) {
		return R.layout.ke_item_market;
	}

	@Override
	protected void setData(View view, int position) {
		// Only MarketItem views receive data; a row of any other type is left as inflated.
		if (view instanceof MarketItem) {
			MarketItem tmp = (MarketItem) view;
			tmp.setData(mDataLists.get(position), position);
		}
	}

}
