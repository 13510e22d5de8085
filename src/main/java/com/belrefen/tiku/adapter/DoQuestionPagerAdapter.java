/*
 * Pages a list of questions in a ViewPager, one DoQuestionItemView from tk_item_do_question per
 * page. Views live in a five-slot array indexed by position modulo 5, so a slot's view is rebound
 * to whichever page now maps to it, and destroyItem leaves views in place. Each bind passes the
 * listener, the answer-display flag, the child flag and the item count captured at construction.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.DoQuestionItemView;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.List;

public class DoQuestionPagerAdapter extends PagerAdapter {

	private List<Question> items;
	private View[] views = new View[5];
	private DialogListener listener;
	/**
	 * Size of the list as it was in the constructor; getCount reads the live list size instead.
	 */
	private int itemCount;
	private boolean canShowAnswer = true;
	private boolean child;

	public DoQuestionPagerAdapter(List<Question> items,
			DialogListener listener, boolean canShowAnswer, boolean isChild) {
		this.items = items;
		this.itemCount = items == null ? 0 : items.size();
		this.listener = listener;
		this.canShowAnswer = canShowAnswer;
		this.child = isChild;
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
		// Position 7 goes to slot 2, reusing and rebinding the view last used for position 2 or
		// 12.
		views[parked] = getPageView(views[parked], container, position);
		// Because destroyItem never removes views, a reused view may still be attached; it is
		// detached first, since addView throws for a view that already has a parent.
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
		DoQuestionItemView tv;
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.tk_item_do_question, null);
			tv = (DoQuestionItemView) view;
			// initViews runs once, only on a newly inflated page.
			tv.initViews();
		} else
			tv = (DoQuestionItemView) view;
		tv.setUIEventListener(listener);
		tv.setCanShowAnswer(canShowAnswer);
		tv.setIsChild(child);
		tv.bindQuestion(items.get(position), position, itemCount);
		return view;
	}

}
