/*
 * Shows questions in a grid with the tk_item_submit_grid layout. The two flags set through
 * setShowAnswer and setUndoAsWrong are pushed into each SubmitGridItemView before it binds, so
 * changing them affects only rows bound afterwards.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitGridItemView;

import java.util.List;

public class SubmitGridAdapter extends BaseListAdapter<Question> {

	public SubmitGridAdapter(List<Question> list) {
		super(list);
	}

	private boolean showAnswer;
	private boolean undoAsWrong = false;

	public void setShowAnswer(boolean show) {
		showAnswer = show;
	}

	public void setUndoAsWrong(boolean undoAsWrong) {
		this.undoAsWrong = undoAsWrong;
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.tk_item_submit_grid;
	}

	@Override
	protected void bindView(View view, int pos) {
		SubmitGridItemView iv = (SubmitGridItemView) view;
		iv.setShowAnswer(showAnswer);
		iv.setUndoAsWrong(undoAsWrong);
		iv.bind(items.get(pos), pos);
	}

}
