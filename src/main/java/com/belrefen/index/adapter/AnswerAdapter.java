/*
 * List adapter that inflates one answer layout for every row and binds each Answer and its
 * position to it; the layout's root must be an AnswerItemView or the cast fails.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.model.Answer;
import com.belrefen.index.view.AnswerItemView;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class AnswerAdapter extends BaseListAdapter<Answer> {

	public AnswerAdapter(List<Answer> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int position) {
		return R.layout.idx_item_anwer;
	}

	@Override
	protected void bindView(View view, int position) {
		((AnswerItemView) view).bind(items.get(position), position);
	}

}
