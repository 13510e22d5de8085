/*
 * Generic list-backed adapter for Android list views. Subclasses give a row layout id per position
 * and fill rows in bindView, while getView inflates a row only when no recycled view is passed in.
 * The items list may be null: getCount then reports zero and the mutators create or replace the
 * list. Each mutator changes the list while holding a private lock and calls notifyDataSetChanged
 * before releasing it.
 */
package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <E>
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {
    protected List<E> items;

    /**
     * Created lazily from the first parent's context in getView, then reused for every later row.
     */
    protected LayoutInflater inflater;

    private final Object lock = new Object();

    public BaseListAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference, which may be null, so the adapter and the caller share
     * one list object.
     */
    public BaseListAdapter(List<E> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Passing false returns the row without attaching it, leaving the list view to add it.
            convertView = inflater.inflate(getItemLayoutId(position), parent,
                    false);
        }
        bindView(convertView, position);
        return convertView;
    }

    public void addItem(int index, E item) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<>();
            }
            // An index equal to size appends. Out-of-range indexes also append instead of
            // throwing, e.g. -1 or size+1.
            if (index >= 0 && index <= items.size()) {
                items.add(index, item);
            } else {
                items.add(item);
            }
            notifyDataSetChanged();
        }
    }

    public void addItems(List<E> list) {
        synchronized (lock) {
            if (items == null) {
                // With no list yet, the caller's list itself becomes the backing list.
                items = list;
            } else {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public void removeItem(int index) {
        synchronized (lock) {
            // Invalid indexes return silently: with 3 items, index 3 or -1 changes nothing and
            // sends no notification.
            if (items == null || index < 0
                    || items.size() <= 0 || items.size()<=index ) {
                return;
            }
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<E> list) {
        synchronized (lock) {
            items = list;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        synchronized (lock) {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }
    }

    protected abstract int getItemLayoutId(int position);

    protected abstract void bindView(View rowView, int position);
}
