/*
 * Feeds a two-level expandable list of chapters, where each top-level Chapter is a group and its
 * getSons list supplies that group's children. Group and child rows inflate the same item layout
 * and are bound through ChapterItemView, which also receives the shared event listener. replace
 * swaps the whole list and refreshes the view. Ids are plain positions and are declared unstable.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.view.ChapterItemView;
import com.belrefen.util.ui.adapter.IUIEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节作业界面适配器
 */
public class ChapterAdapter extends BaseExpandableListAdapter {

	/**
	 * The list is created once and never reassigned; replace copies into it rather than keeping
	 * the caller's list.
	 */
	private List<Chapter> chapters = new ArrayList<Chapter>();
	private LayoutInflater mInflater;
	private IUIEventListener mEventListener;

	public void setUIEventListener(IUIEventListener listener) {
		mEventListener = listener;
	}

	/**
	 * Clearing before copying means null input leaves an empty list, and later changes to the
	 * caller's list do not reach the adapter.
	 */
	public void replace(List<Chapter> chs) {
		chapters.clear();
		if (chs != null) {
			chapters.addAll(chs);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return chapters == null ? 0 : chapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (chapters == null) {
			return 0;
		}
		// A chapter whose sons list is null counts as having no children.
		List<Chapter> son = chapters.get(groupPosition).getSons();
		return son == null ? 0 : son.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return chapters == null ? null : chapters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (chapters == null) {
			return 0;
		}
		List<Chapter> son = chapters.get(groupPosition).getSons();
		return son == null ? null : son.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflater is created on first use from the parent's context and reused for every
			// later row.
			if (mInflater == null) {
				mInflater = LayoutInflater.from(parent.getContext());
			}
			convertView = mInflater.inflate(R.layout.tk_item_chapter, parent,
					false);
		}

		ChapterItemView item = (ChapterItemView) convertView;
		item.setUIEventListener(mEventListener);
		Chapter chapter = chapters.get(groupPosition);
		item.setData(chapter, groupPosition);
		// Only group rows get the expand indicator state; child rows skip this call.
		item.setIndicatorStatus(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(parent.getContext());
			}
			convertView = mInflater.inflate(R.layout.tk_item_chapter, parent,
					false);
		}

		ChapterItemView item = (ChapterItemView) convertView;
		item.setUIEventListener(mEventListener);
		Chapter chapter = (Chapter) getChild(groupPosition, childPosition);
		// Child rows get their position within their group, not a global index, so the second son
		// of any group gets 1.
		item.setData(chapter, childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
