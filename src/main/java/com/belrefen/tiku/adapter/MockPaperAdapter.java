/*
 * Binds each MockPaper to a row of the mock paper list. Every position uses one layout, and
 * setData casts the row to PaperCellGroup and hands it the paper and its position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.view.PaperCellGroup;

import java.util.List;

/**
 * 模拟试卷列表适配器
 */

public final class MockPaperAdapter extends AbsListAdapter<MockPaper> {

	public MockPaperAdapter(List<MockPaper> lists) {
		super(lists);
	}

	@Override
	protected int getLayout(int pos) {
		return R.layout.item_tk_mocklist;
	}

	@Override
	protected void setData(View convertView, int position) {
		PaperCellGroup group = (PaperCellGroup) convertView;
		group.setData(mDataLists.get(position),position);
	}
}
