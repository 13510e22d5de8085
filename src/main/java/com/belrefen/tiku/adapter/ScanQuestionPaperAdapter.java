/*
 * Supplies question-browsing pages to a ViewPager from a five-slot ring of reused views. Position
 * p maps to slot p % 5, and that view is rebound to the question at p. destroyItem does nothing.
 * instantiateItem detaches a reused view from its parent before adding it again.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.ScanQuestionItem;
import com.belrefen.util.ui.adapter.IUIEventListener;

import java.util.List;

/**
 * 浏览题目适配器
 */
public class ScanQuestionPaperAdapter extends PagerAdapter {
	private static final int PAGE_COUNT = 5;
	private View[] mSavedViews = new View[PAGE_COUNT];
	private List<Question> questions;
	private IUIEventListener mEventListener;

	public ScanQuestionPaperAdapter(List<Question> qs, IUIEventListener l) {
		questions = qs;
		mEventListener = l;
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 页面视图循环复用
		int index = position % PAGE_COUNT;
		// Position 6, for example, reuses the view held in slot 1.
		mSavedViews[index] = getView(mSavedViews[index], container,
				position);
		if (mSavedViews[index].getParent() != null) {
			container.removeView(mSavedViews[index]);
		}
		container.addView(mSavedViews[index]);
		return mSavedViews[index];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	public View getView(View view, ViewGroup container, int position) {

		ScanQuestionItem itemView;
		if (view == null) {
			view = View.inflate(container.getContext(),
					R.layout.tk_item_scan_question, null);
			itemView = (ScanQuestionItem) view;
			// The listener is set only when a view is inflated, before init, so a reused view
			// keeps the listener it got then.
			itemView.setUIEventListener(mEventListener);
			itemView.init();
		} else {
			itemView = (ScanQuestionItem) view;
		}
		
		Question question = questions.get(position);
		// On reuse, only the question and its position are bound again.
		itemView.setData(question, position);
		return view;
	}

}
