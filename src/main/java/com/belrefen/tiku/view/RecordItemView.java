/*
 * Shows a bound Question's explanation text in one TextView; bindData is the only place the text
 * is set.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 答题卡
 * 
 */
public class RecordItemView extends AbsLinearLayout {

	public RecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordItemView(Context context) {
		super(context);
	}

	private TextView text;

	@Override
	protected void initViews() {
		text = (TextView) findViewById(R.id.tk_record_item_text);
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object data) {
		// The cast throws if the adapter passes anything other than a Question.
		Question question = (Question) data;
		// Drops literal "&nbsp;" entities. getAnalysis must not return null.
		text.setText(question.getExplain().replace("&nbsp;", ""));
	}

}
