/*
 * Pages questions for browsing, with ScanQuestionItem views from tk_item_scan_question held in a
 * five-slot array indexed by position modulo 5. destroyItem does nothing, so views stay in place
 * and are rebound when their slot is reused.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.ScanQuestionItem;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.List;

public class ScanQuestionPagerAdapter extends PagerAdapter {

	private List<Question> items;
	private View[] views = new View[5];
	private DialogListener listener;

	public ScanQuestionPagerAdapter(List<Question> items,
			DialogListener listener) {
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// pages are recycled over five slots
		int parked = position % 5;
		// Position 6 reuses slot 1, the view last shown for position 1.
		views[parked] = getPageView(views[parked], container, position);
		// A reused view may still be attached, and addView throws for a view that already has a
		// parent, so it is detached first.
		if (views[parked].getParent() != null) {
			container.removeView(views[parked]);
		}
		container.addView(views[parked]);
		return views[parked];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	public View getPageView(View view, ViewGroup parent, int position) {
		ScanQuestionItem tv;
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.tk_item_scan_question, null);
			tv = (ScanQuestionItem) view;
			// The listener is set, and bindViews run, only when a view is first inflated;
			// showQuestion runs on every bind.
			tv.setUIEventListener(listener);
			tv.bindViews();
		} else
			tv = (ScanQuestionItem) view;
		tv.showQuestion(items.get(position), position);
		return view;
	}

}
