/*
 * Shows a list of Category items: every row uses the tk_item_first_cat layout, whose root must be
 * a CatItemView, and bindView hands that view the item at the row's position together with the
 * position itself.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.view.CatItemView;

import java.util.List;

public class CatAdapter extends BaseListAdapter<Category> {

	public CatAdapter(List<Category> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.tk_item_first_cat;
	}

	@Override
	protected void bindView(View view, int pos) {
		((CatItemView) view).bind(items.get(pos), pos);
	}

}
