/*
 * List adapter that inflates a ke_item_market row for each course in the inherited items list and
 * binds that course to its row.
 */
package com.belrefen.course.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.view.MarketItem;
import com.ixberix.tiku.kjcy.R;

public class MarketAdapter extends BaseListAdapter<CourseInfo> {

	public MarketAdapter() {
	}

	@Override
	protected int getItemLayoutId(int type) {
		return R.layout.ke_item_market;
	}

	@Override
	protected void bindView(View itemView, int position) {

		// A row that is not a MarketItem is left unbound.
		if (!(itemView instanceof MarketItem)) {
			return;
		}

		MarketItem item = (MarketItem) itemView;
		item.bind(items.get(position), position);
	}

}
