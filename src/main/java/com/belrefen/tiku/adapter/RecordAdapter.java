/*
 * Lists Question records with the tk_item_record layout, binding each RecordItemView to its
 * question and position; unlike the other list adapters here, it has no constructor that takes a
 * list.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.RecordItemView;

public class RecordAdapter extends BaseListAdapter<Question> {

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.tk_item_record;
	}

	@Override
	protected void bindView(View view, int pos) {
		((RecordItemView) view).bind(items.get(pos), pos);
	}

}
