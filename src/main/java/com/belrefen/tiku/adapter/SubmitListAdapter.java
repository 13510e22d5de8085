/*
 * Shows one row per key of a map from an integer type to its list of questions. Each
 * SubmitListItemView receives the listener, then the key and its list, and rows are matched to
 * positions through the map's keyAt.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitListItemView;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.List;

public class SubmitListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayMap<Integer, List<Question>> groups;
	private DialogListener listener;

	public SubmitListAdapter(Context ctx,
			ArrayMap<Integer, List<Question>> groups, DialogListener listener) {
		inflater = LayoutInflater.from(ctx);
		this.groups = groups;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int pos) {
		// ArrayMap keeps keys ordered by hash code, which for Integer keys is the value itself, so
		// rows come in ascending type order rather than insertion order.
		return groups == null ? null : groups.get(groups.keyAt(pos));
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tk_item_submit_list,
					parent, false);
		}
		SubmitListItemView iv = (SubmitListItemView) convertView;
		iv.setUIEventListener(listener);
		// Looks the list up by key again instead of calling getItem; both yield the same list.
		int type = groups.keyAt(pos);
		iv.bindItems(groups.get(type), type);
		return convertView;
	}

}
