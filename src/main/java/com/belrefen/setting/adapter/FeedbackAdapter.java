/*
 * Adapts the feedback list for a ListView: every row uses the same layout and is filled by handing
 * its FeedbackItem and position to FeedbackItemView.
 */
package com.belrefen.setting.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.view.FeedbackItemView;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class FeedbackAdapter extends BaseListAdapter<FeedbackItem> {

	public FeedbackAdapter(List<FeedbackItem> items) {
		super(items);
	}

	@Override
	protected int getItemLayoutId(int position) {
		return R.layout.st_iem_fb;
	}

	@Override
	protected void bindView(View view, int position) {
		((FeedbackItemView) view).bind(items.get(position), position);
	}
}
