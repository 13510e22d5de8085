/*
 * List adapter that inflates one layout for every row and binds each IndexConfig and its position
 * to it; that layout's root must be a SystemListItemGroup.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.model.IndexConfig;
import com.belrefen.index.view.SystemListItemGroup;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class SystemInfoAdapter extends BaseListAdapter<IndexConfig> {

	public SystemInfoAdapter(List<IndexConfig> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int position) {
		return R.layout.idx_item_sysinfo;
	}

	@Override
	protected void bindView(View view, int position) {
		((SystemListItemGroup) view).bind(items.get(position), position);
	}
}
