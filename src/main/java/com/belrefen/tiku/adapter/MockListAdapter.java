/*
 * Shows a list of PaperInfo items with the item_tk_mocklist layout, whose root must be a
 * PaperCellGroup; bindView binds each row to the paper at its position and the position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PaperInfo;
import com.belrefen.tiku.view.PaperCellGroup;

import java.util.List;

public final class MockListAdapter extends BaseListAdapter<PaperInfo> {

	public MockListAdapter(List<PaperInfo> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.item_tk_mocklist;
	}

	@Override
	protected void bindView(View view, int pos) {
		((PaperCellGroup) view).bind(items.get(pos), pos);
	}

}
