/*
 * Shows OrderInfo items as pay_ke_item_view rows. Each OrderKeItemView gets the adapter's shared
 * DialogListener and is bound to its item and position.
 */
package com.belrefen.order.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.order.OrderInfo;
import com.belrefen.order.view.OrderKeItemView;
import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.R;

public class OrderKeAdapter  extends BaseListAdapter<OrderInfo> {
	
	private DialogListener listener;
	public OrderKeAdapter(DialogListener l) {
		this.listener = l;
	}
	@Override
	protected int getItemLayoutId(int type) {
		return R.layout.pay_ke_item_view;
	}

	@Override
	protected void bindView(View v, int index) {
		// Views of another type are returned unbound.
		if (v instanceof OrderKeItemView) {
			OrderKeItemView itemView = (OrderKeItemView) v;
			// Set on every bind, so each row reports to this adapter's listener.
			itemView.setUIEventListener(listener);
			itemView.bind(items.get(index), index);
		}
	}
}
