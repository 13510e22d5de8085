/*
 * List adapter that inflates one info layout for every row and binds each IndexData and its
 * position to it; that layout's root must be a ZixunListItemGroup.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.model.IndexData;
import com.belrefen.index.view.ZixunListItemGroup;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class InfoAdapter extends BaseListAdapter<IndexData> {

	public InfoAdapter(List<IndexData> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int position) {
		return R.layout.idx_item_info;
	}

	@Override
	protected void bindView(View view, int position) {
		((ZixunListItemGroup) view).bind(items.get(position), position);
	}

}
