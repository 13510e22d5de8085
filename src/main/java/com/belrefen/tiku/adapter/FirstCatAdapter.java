/*
 * Binds each Category to a first-level category row. getLayout returns the same layout for every
 * position, and setData casts the row to CatItemView and hands it the category and its position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.view.CatItemView;

import java.util.List;

/**
 * 一级目录适配器
 */
public class FirstCatAdapter extends AbsListAdapter<Category> {

	public FirstCatAdapter(List<Category> lists) {
		super(lists);
	}

	@Override
	protected int getLayout(int pos) {
		return R.layout.tk_item_first_cat;
	}

	@Override
	protected void setData(View convertView, int position) {
		CatItemView item = (CatItemView) convertView;
		item.setData(mDataLists.get(position),position);
	}
}
