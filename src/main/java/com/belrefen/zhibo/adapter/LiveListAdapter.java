/*
 * Binds LiveRoom items to ListItemView rows from zb_item_list, forwarding the DialogListener set
 * through setListener to every row.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.util.ui.listener.DialogListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveRoom;
import com.belrefen.zhibo.view.ListItemView;

import java.util.List;

/** listview 适配器 */
public class LiveListAdapter extends BaseListAdapter<LiveRoom> {

	private DialogListener listener;

	public LiveListAdapter(List<LiveRoom> items) {
		super(items);
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.zb_item_list;
	}

	@Override
	protected void bindView(View v, int pos) {
		ListItemView item = (ListItemView) v;
		item.setUIEventListener(listener);
		item.bind(items.get(pos), pos);
		// Only the last row is changed: its bottom padding is set to its top padding and left and
		// right are kept. For example, top 12 px gives bottom 12 px.
		if (pos + 1 == getCount()) {
			int l = v.getPaddingLeft();
			int r = v.getPaddingRight();
			int t = v.getPaddingTop();
			v.setPadding(l, t, r, t);
		}
	}

}
