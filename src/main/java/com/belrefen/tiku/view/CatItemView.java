/*
 * Binds a Category to a list row: the title, the exam rate as percent text, and a study-progress
 * block shown only for a positive rate. initViews must run before bindData, which writes into the
 * views it finds.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class CatItemView extends AbsLinearLayout {
	public CatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleView, percentText;
	private RelativeLayout rateLayout;
	private ProgressBar progressBar;
	private TextView percentLabel;

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tk_cat_title);
		percentText = (TextView) findViewById(R.id.tk_percent_text);
		rateLayout = (RelativeLayout) findViewById(R.id.tk_rate_layout);
		progressBar = (ProgressBar) findViewById(R.id.tk_study_percent_progress);
		percentLabel = (TextView) findViewById(R.id.tk_study_percent_text);

	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object item) {
		Category category = (Category) item;
		titleView.setText(category.getTitle());
		percentText.setText(category.getExamRate() + "%");
		int rate = category.getRate();
		// A rate of zero or below hides the whole progress block rather than showing 0%. Otherwise
		// the bar gets the raw rate, which ProgressBar clamps to its maximum.
		if (rate > 0) {
			rateLayout.setVisibility(View.VISIBLE);
			progressBar.setProgress(rate);
			percentLabel.setText(rate + "%");
		} else {
			rateLayout.setVisibility(View.GONE);
		}
	}

}
