/*
 * Lists ExerciseRecord notes with the tk_item_note layout; each NoteItemView receives the
 * DialogListener before it is bound to its record and position, so the listener is already in
 * place while bind runs.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExerciseRecord;
import com.belrefen.tiku.view.NoteItemView;
import com.belrefen.util.ui.listener.DialogListener;

import java.util.List;

public class NoteAdapter extends BaseListAdapter<ExerciseRecord> {

	public NoteAdapter(List<ExerciseRecord> list, DialogListener listener) {
		super(list);
		this.listener = listener;
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.tk_item_note;
	}

	@Override
	protected void bindView(View view, int pos) {
		NoteItemView nv = (NoteItemView) view;
		nv.setUIEventListener(listener);
		nv.bind(items.get(pos), pos);
	}

	private DialogListener listener;

}
