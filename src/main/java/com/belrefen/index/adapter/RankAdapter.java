/*
 * List adapter for ranking rows: every row uses one layout whose root must be a RankItemView, and
 * the rank type given at construction is set on each row before its Rank is bound.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.model.Rank;
import com.belrefen.index.view.RankItemView;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class RankAdapter extends BaseListAdapter<Rank> {

	private int rankType;
	
	public RankAdapter(List<Rank> list, int rankType) {
		super(list);
		this.rankType = rankType;
	}

	@Override
	protected int getItemLayoutId(int position) {
		return R.layout.idx_item_rank;
	}

	@Override
	protected void bindView(View view, int position) {
		RankItemView itemView = (RankItemView) view;
		itemView.setType(rankType);
		itemView.bind(items.get(position), position);
	}

}
