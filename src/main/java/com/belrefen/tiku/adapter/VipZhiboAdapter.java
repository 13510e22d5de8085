/*
 * Binds a list of VipZhibo entries to item_vip_zhibo rows; each row is cast to VipZhiboItemView
 * and given its entry and position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.VipZhibo;
import com.belrefen.tiku.view.VipZhiboItemView;

import java.util.List;

public class VipZhiboAdapter extends AbsListAdapter<VipZhibo> {

	public VipZhiboAdapter(List<VipZhibo> lists) {
		super(lists);
	}

	@Override
	protected int getLayout(int pos) {
		return R.layout.item_vip_zhibo;
	}

	@Override
	protected void setData(View v, int pos) {
		VipZhiboItemView item = (VipZhiboItemView) v;
		item.setData(mDataLists.get(pos), pos);
	}
}
