package com.belrefen.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.view.ReportItem;

import java.util.Map;

/**
 * 报告中按题型的统计表: one ReportItem row per map (type, count, score, total, rank).
 */
public class ReportStatsAdapter extends BaseListAdapter<Map<String, String>> {

	public ReportStatsAdapter(Activity activity) {
		super();
		inflater = LayoutInflater.from(activity);
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.tk_item_report;
	}

	@Override
	protected void bindView(View view, int pos) {
		((ReportItem) view).bindReport(items.get(pos), pos);
	}

}
