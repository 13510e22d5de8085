/*
 * Displays one row of a test statistics table from a string map keyed type, count, score, total
 * and rank; the first row gets a darker text color than the rest.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.Map;

/**
 * 测试统计
 * 
 */
public class ReportItem extends AbsLinearLayout {

	private TextView typeText;
	private TextView countText;
	private TextView scoreText;
	private TextView totalText;
	private TextView rankText;

	/**
	 * Row of a test statistics table filled through bindReport, not bindData.
	 */
	public ReportItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ReportItem(Context context) {
		super(context);

	}

	@Override
	protected void initViews() {
		typeText = (TextView) findViewById(R.id.tk_report_item_type);
		countText = (TextView) findViewById(R.id.tk_report_item_count);
		scoreText = (TextView) findViewById(R.id.tk_report_item_score);
		totalText = (TextView) findViewById(R.id.tk_report_item_total);
		rankText = (TextView) findViewById(R.id.tk_report_item_rank);

	}

	@Override
	protected void bindData(Object data) {

	}

	@Override
	protected void onRelease() {

	}

	/**
	 * 显示报告
	 * 
	 * @param data
	 * @param position
	 */
	public void bindReport(Map<String, String> data, int position) {
		// bindData is empty, so this uses the inherited initialized flag to look up the five views
		// once, before the first fill.
		if (initialized == false) {
			initViews();
			initialized = true;
		}
		// Position 0 gets 0xFF666666 and every other position gets 0xFFB1B1B1, applied to all five
		// columns.
		int tc = position == 0 ? 0xFF666666 : 0xFFB1B1B1;
		typeText.setTextColor(tc);
		countText.setTextColor(tc);
		scoreText.setTextColor(tc);
		totalText.setTextColor(tc);
		rankText.setTextColor(tc);
		// A missing key gives null from Map.get, and TextView shows null as empty text.
		typeText.setText(data.get("type"));
		countText.setText(data.get("count"));
		scoreText.setText(data.get("score"));
		totalText.setText(data.get("total"));
		rankText.setText(data.get("rank"));
	}
}
