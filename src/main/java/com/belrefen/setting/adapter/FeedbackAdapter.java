package com.belrefen.setting.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.setting.bean.FeedbackInfo;
import com.belrefen.setting.view.FeedbackItemView;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

/**
 * Every row uses the same layout, and bindView casts the row to FeedbackItemView, so that layout
 * must inflate one.
 */
public class FeedbackAdapter extends BaseListAdapter<FeedbackInfo> {

	public FeedbackAdapter(List<FeedbackInfo> items) {
		super(items);
	}

	@Override
	protected int getItemLayoutId(int position) {
		return R.layout.st_iem_fb;
	}

	@Override
	protected void bindView(View view, int position) {
		((FeedbackItemView) view).bindFeedback(items.get(position), position);
	}
}
