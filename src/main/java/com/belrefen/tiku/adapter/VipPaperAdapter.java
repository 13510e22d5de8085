/*
 * Lists PaperOrder items with the item_vip_paper layout; each VipPaperItemView receives the
 * CategoryListener given at construction before it is bound to its order and position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PaperOrder;
import com.belrefen.tiku.view.VipPaperItemView;
import com.belrefen.util.ui.listener.CategoryListener;

import java.util.List;

public class VipPaperAdapter extends BaseListAdapter<PaperOrder> {

	private CategoryListener listener;

	public VipPaperAdapter(List<PaperOrder> list, CategoryListener listener) {
		super(list);
		this.listener = listener;
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.item_vip_paper;
	}

	@Override
	protected void bindView(View view, int pos) {
		VipPaperItemView vpv = (VipPaperItemView) view;
		vpv.setListener(listener);
		vpv.bind(items.get(pos), pos);
	}

}
