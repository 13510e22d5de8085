/*
 * Row view that shows a Chapter's title; bindData casts the item to Chapter, so the adapter must
 * supply Chapter objects, and it needs initViews to have found the title view.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ChapterDocItemView extends AbsLinearLayout {

	public ChapterDocItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleView;

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tk_doc_title);
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object item) {
		Chapter chapter = (Chapter) item;
		titleView.setText(chapter.getTitle());
	}

}
