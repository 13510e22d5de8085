/*
 * Binds each LiveRoom to a HomeItemView row from zb_home_item_view, giving every row the shared
 * DialogListener, the current item count, its room and its position.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.view.HomeItemView;

public class HomeAdapter extends BaseListAdapter<LiveRoom> {

	/**
	 * Null until setListener is called; bindView reads it at bind time, so rows bound earlier keep
	 * whatever was set then.
	 */
	private DialogListener listener;

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.zb_home_item_view;
	}

	@Override
	protected void bindView(View v, int pos) {
		if (v != null && v instanceof HomeItemView) {
			HomeItemView hItem = (HomeItemView) v;
			hItem.setUIEventListener(listener);
			hItem.setListDataSize(items.size());
			hItem.bind(items.get(pos), pos);
		}
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

}
