/*
 * Click handler that puts pending code 201 into the shared ExamState, then has the owning
 * NoteListFragment dispatch event 5.
 */
package com.belrefen.tiku.fragment;

import android.view.View;

import com.belrefen.tiku.adapter.ExamState;

class AddNoteClickListener implements View.OnClickListener {

	final NoteListFragment nl;
	
	AddNoteClickListener(NoteListFragment nl) {
		this.nl = nl;
	}
	
	@Override
	public void onClick(View v) {
		ExamState.pendingCode = 201;
		nl.dispatchEvent((short) 5);
	}

}
