/*
 * Pages a list of knowledge points, one TagItemView from tk_item_tag per page, using the inflater
 * built from the constructor's context.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.TagItemView;

import java.util.List;

public class TagPagerAdapter extends PagerAdapter {

	private List<Question.KnowledgePoint> tags;
	private LayoutInflater inflater;

	public TagPagerAdapter(Context ctx, List<Question.KnowledgePoint> list) {
		this.tags = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * Each call inflates a new page and nothing is cached. destroyItem removes old pages from the
	 * container.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching to the container, so the view has to be added to it
		// explicitly below.
		TagItemView view = (TagItemView) inflater.inflate(
				R.layout.tk_item_tag, container, false);
		view.bind(tags.get(position), position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem, which isViewFromObject matches by
		// identity.
		container.removeView((View) object);
	}

}
