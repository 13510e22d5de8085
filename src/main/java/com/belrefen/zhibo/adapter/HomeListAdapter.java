/*
 * Binds live-stream items to home list rows, giving each row the shared event listener, the list
 * size, its item and its position.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.view.HomeItemView;

public class HomeListAdapter extends AbsListAdapter<Zhibo> {
	
	private IUIEventListener lis;
	
	@Override
	protected int getLayout(int position) {
		return R.layout.zb_home_item_view;
	}

	@Override
	protected void setData(View convertView, int position) {
		// Rows that are not a HomeItemView are left unbound.
		if(convertView == null || !(convertView instanceof HomeItemView))return;
		HomeItemView item = (HomeItemView)convertView;
		item.setUIEventListener(lis);
		item.setListDataSize(mDataLists.size());
		item.setData(mDataLists.get(position), position);
	}
	
	
	/**
	 * Takes effect on later bindings, while rows bound earlier keep the listener they were given.
	 */
	public void setUIEventListener(IUIEventListener lis) {
		this.lis = lis;
	}
}
