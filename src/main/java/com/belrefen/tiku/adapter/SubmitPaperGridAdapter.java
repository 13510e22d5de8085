/*
 * Binds each question of a paper to a grid cell on the answer sheet. Before setting its data, each
 * cell gets the adapter's show-answer and undone-as-wrong flags.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitGridItemView;

import java.util.List;

/**
 * 答题卡提交题目适配器
 */
public class SubmitPaperGridAdapter extends AbsListAdapter<Question> {
	
	private boolean isShowAnswer;
	//主观题如果未做视为错误 处理
	private boolean isUndoAsWrong = false;

	public SubmitPaperGridAdapter(List<Question> lists) {
		super(lists);
	}

	public void setShowAnswer(boolean b) {
		isShowAnswer = b;
	}

	/**
	 * The flag defaults to false, and a new value reaches each cell the next time that cell is
	 * bound.
	 */
	public void setUndoAsWrong(boolean isUndoAsWrong) {
		this.isUndoAsWrong = isUndoAsWrong;
	}

	@Override
	protected int getLayout(int pos) {
		return R.layout.tk_item_submit_grid;
	}

	@Override
	protected void setData(View convertView, int position) {
		SubmitGridItemView item = (SubmitGridItemView) convertView;
		// Both flags are passed on every bind, so a recycled cell does not keep values from an
		// earlier bind.
		item.setShowAnswer(isShowAnswer);
		item.setUndoAsWrong(isUndoAsWrong);
		item.setData(mDataLists.get(position), position);
	}

}
