/*
 * Backs an expandable list of chapters two levels deep: each top-level Chapter is a group, and the
 * list returned by its getSons() supplies that group's children. setItems copies the given list
 * into the adapter's own list and notifies the view, so later changes to the caller's list are not
 * seen until setItems is called again. Groups and children are drawn with the same tk_item_chapter
 * layout as ChapterItemView, and each receives the DialogListener set through setListener.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.view.ChapterItemView;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.ArrayList;
import java.util.List;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter {

	private List<Chapter> items = new ArrayList<Chapter>();
	private LayoutInflater inflater;

	/**
	 * Handed to every group and child view at bind time, so a new listener reaches rows only as
	 * they are rebound.
	 */
	private DialogListener listener;

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public void setItems(List<Chapter> list) {
		this.items.clear();
		// A null list leaves the adapter empty rather than failing.
		if (list != null) {
			this.items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (items == null)
			return 0;
		List<Chapter> children = items.get(groupPosition).getSons();
		// A group whose getSons() is null counts as having zero children.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items == null ? null : items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (items == null)
			return 0;
		List<Chapter> children = items.get(groupPosition).getSons();
		return children == null ? null : children.get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds reports false, so an id does not follow a chapter
	 * when the list changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is its index within its group, so children of different groups share ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ChapterItemView groupView = (ChapterItemView) convertView;
		if (convertView == null) {
			// The inflater is created from the parent's context on the first row that needs
			// inflating and kept for later rows.
			if (inflater == null)
				inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.tk_item_chapter, parent,
					false);
			groupView = (ChapterItemView) convertView;
		}
		groupView.setUIEventListener(listener);
		groupView.bind(items.get(groupPosition), groupPosition);
		// Only group rows get the expanded state, which drives their indicator.
		groupView.setIndicatorStatus(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChapterItemView childView = (ChapterItemView) convertView;
		if (convertView == null) {
			if (inflater == null)
				inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.tk_item_chapter, parent,
					false);
			childView = (ChapterItemView) convertView;
		}
		childView.setUIEventListener(listener);
		// Goes through getChild, which reads the child from the group's getSons() list.
		childView.bind((Chapter) getChild(groupPosition, childPosition),
				childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
