package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PracticeStat;
import com.belrefen.tiku.view.ExamHistoryItem;

import java.util.List;

/**
 * One row per PracticeStat; the tk_item_exam_history root must be an ExamHistoryItem, since
 * bindView casts to it.
 */
public class ExamHistoryAdapter extends BaseListAdapter<PracticeStat> {

	public ExamHistoryAdapter(List<PracticeStat> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.tk_item_exam_history;
	}

	@Override
	protected void bindView(View view, int pos) {
		((ExamHistoryItem) view).bind(items.get(pos), pos);
	}

}
