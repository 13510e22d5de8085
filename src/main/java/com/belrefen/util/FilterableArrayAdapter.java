/*
 * List adapter that shows each item's toString in a TextView and filters items by substring
 * against both the item text and the initials strings PinyinMatcher builds for it. The constructor
 * builds searchIndex in the order of the item array. Filtering looks entries up by position in
 * allItems, a snapshot of items taken on the first filter run. ItemFilter finds matches in
 * performFiltering and replaces items in publishResults, so getCount and getView then show only
 * the filtered list, capped by maxResults.
 */
package com.belrefen.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterableArrayAdapter<T> extends BaseAdapter implements
		Filterable {

	/** Adapter中显示的项目 */
	private List<T> items;
	private int layoutRes;
	/** 显示TextView的id,如果为0表示显示的文本不需要其他显示样式 */
	private int textViewId = 0;
	/** 需要过滤的项目集合 */
	private ArrayList<T> allItems;
	/**
	 * Entry i holds the initials variants of element i of allItems; this alignment relies on
	 * allItems being copied from the unfiltered constructor list.
	 */
	private List<Set<String>> searchIndex;
	/** 过滤的条目 */
	private ItemFilter itemFilter;
	/** 显示的条目，0代表全部 */
	private int maxResults = 10;
	/** 在项目过滤过程中 锁定显示的条目 */
	private final Object lock = new Object();
	/** view转换器 */
	private LayoutInflater inflater;

	/**
	 * textViewId stays 0, so the inflated layout root must itself be a TextView; a maxResults of 0
	 * or less turns the cap off.
	 */
	public FilterableArrayAdapter(Context context, int LayoutRes, T[] items, int maxResults) {
		init(context, LayoutRes, 0, Arrays.asList(items));
		this.searchIndex = buildSearchIndex(items);
		this.maxResults = maxResults;
	}

	private void init(Context context, final int LayoutRes, final int id, List<T> objects) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutRes = LayoutRes;
		this.items = objects;
		this.textViewId = id;
	}
	
	private List<Set<String>> buildSearchIndex(T[] items) {
		List<Set<String>> searchIndex = new ArrayList<Set<String>>();
		PinyinMatcher matcher = new PinyinMatcher();

		for (int i = 0; i < items.length; i++) {
			searchIndex.add(matcher.pinyinVariants(items[i].toString()));
		}
		
		return searchIndex;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, layoutRes);
	}

	private View createView(int position, View convertView, ViewGroup parent,
			int layoutRes) {

		View view;
		TextView text;
		// view转换
		if (convertView == null) {
			view = this.inflater.inflate(layoutRes, parent, false);
		} else {
			view = convertView;
		}

		try {
			// With id 0 the row root is cast directly; a root that is not a TextView fails the
			// cast, which is rethrown as IllegalStateException.
			if (this.textViewId == 0) {
				text = (TextView) view; // 从识别的Textview中获取显示的Text
			} else {
				text = (TextView) view.findViewById(this.textViewId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView",
					e);
		}

		T item = getItem(position);
		text.setText(item.toString());

		return view;
	}

	@Override
	public Filter getFilter() {
		if (this.itemFilter == null) {
			this.itemFilter = new ItemFilter();
		}
		return this.itemFilter;
	}

	/**
	 * Declares its own T, shadowing the class parameter; it copies any set into a new list.
	 */
	public <T> List<T> toList(Set<T> s) {
		return new ArrayList<T>(s);
	}
	
	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// 建立过滤前的结果
			FilterResults results = new FilterResults();

			// 存储原始数据，防止删除时第一个字符无法恢复原有数组数据
			if (allItems == null) {
				// Later runs reuse this snapshot rather than the filtered items left by an earlier
				// run.
				synchronized (lock) {
					allItems = new ArrayList<T>(items);
				}
			}

			// 当没有输入的时候返回全部
			if (prefix == null || prefix.length() == 0) {
				ArrayList<T> list;
				synchronized (lock) {
					list = new ArrayList<T>(allItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// 当有输入的时候按照prifix内容过滤
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<T> values = allItems; // 进入过滤的原始内容

				int count = values.size();
				// The HashSet adds a value matched by several variants only once, but the result
				// order follows hashing, not the original item order.
				Set<T> filteredValues = new HashSet<T>(count);

				for (int i = 0; i < count; i++) {
					T value = values.get(i);
					String valueText = value.toString().toLowerCase();
					Set<String> vs = searchIndex.get(i);
					
					// A match on either the variant or the item text adds the value; continue only
					// skips the item-text check for the current variant.
					for (String chineseValue : vs) {
						if (chineseValue.toString().toLowerCase().indexOf(prefixString) != -1) {
							filteredValues.add(value);
							continue;
						}
						if (valueText.indexOf(prefixString) != -1) {
							filteredValues.add(value);
						}
					}
					
					// Stops scanning once the set holds maxResults values; e.g. with 10, the loop
					// breaks after the item that brings the size to 10.
					if (maxResults > 0 && filteredValues.size() > maxResults - 1) {
						break;
					}
				}

				List<T> newValues = toList(filteredValues);

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Swaps in the new list; an empty result invalidates the data set instead of notifying
			// a change.
			items = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}
	}
}
