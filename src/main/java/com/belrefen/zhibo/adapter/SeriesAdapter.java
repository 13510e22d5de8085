/*
 * Binds Series items to SeriesItemView rows from zb_item_series, passing each row a display number
 * derived from its position.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Series;
import com.belrefen.zhibo.view.SeriesItemView;

import java.util.List;

public class SeriesAdapter extends BaseListAdapter<Series> {

	/** 序号是否从0开始,否则从1开始 */
	private boolean startsAtZero;

	public SeriesAdapter(List<Series> items) {
		super(items);
		// Decided once, from the list given to the constructor. When the first series is top,
		// position 2 shows 2; otherwise it shows 3. A null or empty list numbers from 1.
		startsAtZero = items != null && items.size() > 0 && items.get(0).isTop();
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.zb_item_series;
	}

	@Override
	protected void bindView(View v, int pos) {
		SeriesItemView item = (SeriesItemView) v;
		int index = (startsAtZero ? pos : pos + 1);
		item.bind(items.get(pos), index);
	}

}
