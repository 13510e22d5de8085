/*
 * Shows a list of Chapter items with the tk_item_chapter_doc layout, whose root must be a
 * ChapterDocItemView; bindView casts each row to that type and binds it to the chapter at its
 * position and the position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.view.ChapterDocItemView;

import java.util.List;

public class ChapterDocAdapter extends BaseListAdapter<Chapter> {

	public ChapterDocAdapter(List<Chapter> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int pos) {
		return R.layout.tk_item_chapter_doc;
	}

	@Override
	protected void bindView(View view, int pos) {
		((ChapterDocItemView) view).bind(items.get(pos), pos);
	}

}
