/*
 * Supplies question pages to a ViewPager from a ring of five reused views. Position p always uses
 * slot p % 5, and each use rebinds that view to the question at p. destroyItem does nothing, so
 * views stay attached until reused. instantiateItem detaches a view from its old parent before
 * adding it again.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.DoQuestionItemView;
import com.belrefen.util.ui.adapter.IUIEventListener;

import java.util.List;

/**
 * 普通题目适配器
 */
public class QuestionPaperAdapter extends PagerAdapter {
	private static final int PAGE_COUNT = 5;
	private View[] mSavedViews = new View[PAGE_COUNT];
	private List<Question> questions;
	private IUIEventListener mEventListener;
	private int childrenCount;
	private boolean canShowAnswer = true;
	private boolean isChild;

	public QuestionPaperAdapter(List<Question> qs, IUIEventListener l,
			boolean canShowAnswer, boolean isChild) {
		questions = qs;
		// The count is fixed at construction and passed to every item as the total, so later
		// changes to the list do not update it.
		childrenCount = questions == null ? 0 : questions.size();
		mEventListener = l;
		this.canShowAnswer = canShowAnswer;
		this.isChild = isChild;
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
		// Positions 2 and 7 share slot 2, so a view is rebound when the pager reaches a position
		// five away.
		mSavedViews[index] = getView(mSavedViews[index], container,
				position);
		// A view that already has a parent cannot be added again, so it is removed first.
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

		DoQuestionItemView itemView;
		if (view == null) {
			view = View.inflate(container.getContext(),
					R.layout.tk_item_do_question, null);
			itemView = (DoQuestionItemView) view;
			// init runs only for a newly inflated view; a reused view keeps its earlier setup.
			itemView.init();
		} else {
			itemView = (DoQuestionItemView) view;
		}

		// The listener and both flags are set on every bind, so a reused view follows this
		// adapter's settings.
		itemView.setUIEventListener(mEventListener);
		itemView.setCanShowAnswer(canShowAnswer);
		itemView.setIsChild(isChild);
		Question question = questions.get(position);
		itemView.setData(question, position, childrenCount);
		return view;
	}

}
