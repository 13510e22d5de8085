/*
 * Expandable list adapter for paper orders. Each PaperOrder is a group and its getPapers() list
 * supplies the children. Group and child rows both inflate od_pager_order_item and are bound
 * through PaperOrderItem with the shared CategoryListener. The group list is null until addGroups
 * is first called; clearGroups empties it.
 */
package com.belrefen.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.order.bean.PaperInfo;
import com.belrefen.order.bean.PaperOrder;
import com.belrefen.order.view.PaperOrderItem;
import com.belrefen.util.ui.listener.CategoryListener;
import com.ixberix.tiku.kjcy.R;

import java.util.List;

public class PaperOrderAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<PaperOrder> groups;

	private CategoryListener listener;

	public PaperOrderAdapter(Context ctx, CategoryListener l) {
		this.inflater = LayoutInflater.from(ctx);
		this.listener = l;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groups == null || groups.size() < groupPosition) {
			return 0;
		}
		List<PaperInfo> list = groups.get(groupPosition).getPapers();
		// A group whose paper list is null counts as having no children.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groups == null || groups.size() < groupPosition) {
			return null;
		}
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groups == null || groups.size() < groupPosition) {
			return null;
		}
		List<PaperInfo> list = groups.get(groupPosition).getPapers();
		return list == null ? null : list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Combines both positions, e.g. group 2, child 5 gives 20005; ids stay distinct while
		// child positions are below 10000.
		return groupPosition * 10000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from positions, so they change whenever the lists change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.od_pager_order_item, parent,
					false);
		}
		// The cast requires the root of od_pager_order_item to be a PaperOrderItem.
		PaperOrderItem itemView = (PaperOrderItem) convertView;
		itemView.setViewEventListener(listener);
		itemView.bind(groups.get(groupPosition), groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.od_pager_order_item, parent,
					false);
		}
		PaperOrderItem itemView = (PaperOrderItem) convertView;
		itemView.setViewEventListener(listener);
		// Child rows receive their position within the group, while group rows receive the group
		// position.
		itemView.bind(
				groups.get(groupPosition).getPapers().get(childPosition),
				childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	public void addGroups(List<PaperOrder> groups) {
		if (this.groups == null) {
			// The first call keeps the caller's list itself, so later addAll and clear calls
			// change that same list.
			this.groups = groups;
		}else {
			this.groups.addAll(groups);
		}
		notifyDataSetChanged();
	}
	
	public void clearGroups() {
		// With no groups yet, nothing is cleared and no change is announced.
		if (groups != null) {
			groups.clear();
			notifyDataSetChanged();
		}
	}

}
