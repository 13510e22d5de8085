/*
 * Lists knowledge nodes as an indented tree: each row is an ExerciseCellGroup whose collapse view
 * width and whose gray line and body left margins grow with the node's level. The adapter listens
 * to its own rows; a tap on a node with any modes stores it in ExamState.selectedExercise and
 * forwards event 0x102 or 0x103 to the DialogListener.
 */
package com.belrefen.tiku.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.KnowledgeNode;
import com.belrefen.tiku.view.ExerciseCellGroup;
import com.belrefen.util.ui.listener.CategoryListener;
import com.belrefen.util.ui.listener.DialogListener;

public final class ExerciseListAdapter extends BaseListAdapter<KnowledgeNode>
		implements CategoryListener {

	public ExerciseListAdapter(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.item_myexercise_expendlist;
	}

	@Override
	protected void bindView(View view, int pos) {
		KnowledgeNode item = (KnowledgeNode) getItem(pos);
		ExerciseCellGroup cellGroup = (ExerciseCellGroup) view;
		cellGroup.setViewEventListener(this);
		cellGroup.bind(item, pos);
		// Level 0 gives 50 and level 2 gives 150 pixels.
		int padding = 50 * (item.level + 1);
		((View) cellGroup.callapseView).getLayoutParams().width = padding;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((View) cellGroup.grayLine)
				.getLayoutParams();
		params.leftMargin = padding;
		params = (ViewGroup.MarginLayoutParams) cellGroup.bodyGroup
				.getLayoutParams();
		params.leftMargin = padding;
	}

	@Override
	public final void onViewEvent(View cellGroup, int eventId) {
		KnowledgeNode cell = (KnowledgeNode) getItem(((ExerciseCellGroup) cellGroup)
				.getPosition());
		// Nodes with no modes are ignored: the selection stays unchanged and no event is
		// forwarded.
		if (cell.getModeCount() > 0) {
			ExamState.selectedExercise = cell;
		} else {
			cell = null;
		}
		if (cell == null)
			return;
		// Any other event id is dropped, though a node with modes still becomes the selection.
		switch (eventId) {
		case 0x102:
			if (listener != null) {
				listener.onEvent((short) 0x102);
			}
			break;
		case 0x103:
			if (listener != null) {
				listener.onEvent((short) 0x103);
			}
			break;
		}
	}

	private DialogListener listener;
}
