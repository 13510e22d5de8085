/*
 * Binds each Note to a row of the note list. Every position uses one layout, and setData casts the
 * row to NoteItemView before giving it the note and its position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.view.NoteItemView;
import com.belrefen.util.ui.adapter.IUIEventListener;

import java.util.List;

/**
 * 笔记列表适配器
 */
public class NoteItemAdapter extends AbsListAdapter<Note>{
	
	private IUIEventListener mUIEventListener;

	public NoteItemAdapter(List<Note> lists,IUIEventListener l) {
		super(lists);
		mUIEventListener = l;
	}

	@Override
	protected int getLayout(int pos) {
		return R.layout.tk_item_note;
	}

	@Override
	protected void setData(View convertView, int position) {
		NoteItemView itemView = (NoteItemView) convertView;
		// The listener from the constructor is set on every bind, so recycled rows always report
		// to it.
		itemView.setUIEventListener(mUIEventListener);
		itemView.setData(mDataLists.get(position),position);
	}

}
