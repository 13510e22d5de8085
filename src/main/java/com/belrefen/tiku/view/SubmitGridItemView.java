/*
 * Draws one answer-card cell: a read-only OptionButton numbered from the question's order. Its
 * status and checked status depend on the showAnswer and undoAsWrong flags, which must be set
 * before bindData.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.util.ui.view.AbsRelativeLayout;

/**
 * 答题卡grid
 * 
 */
public class SubmitGridItemView extends AbsRelativeLayout {

	private OptionButton optionButton;

	public SubmitGridItemView(Context context) {
		super(context);
	}

	public SubmitGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean showAnswer;

	private boolean undoAsWrong = false;

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	public void setUndoAsWrong(boolean undoAsUndone) {
		this.undoAsWrong = undoAsUndone;
	}

	@Override
	protected void initViews() {
		optionButton = (OptionButton) findViewById(R.id.tk_item_option);
		optionButton.setReadOnly(true);
	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected void bindData(Object data) {
		Question question = (Question) data;
		// Evaluated left to right, so the addition runs before the string conversion: order 0
		// shows "1".
		optionButton.setText(question.getOrder() + 1 + "");

		if (showAnswer) {
			optionButton.setStatus(16);
			int status = 0;
			// With answers shown, an unanswered question gets 0 unless undoAsWrong is set; then
			// getTrue is used for it too.
			if (undoAsWrong || question.answered()) {
				status = question.getTrue();
			}
			optionButton.setCheckedStatus(status);
		} else {
			optionButton.setStatus(8);
			int status = 0;
			if (question.answered()) {
				// Without answers: answered and checked gives 0, answered and unchecked gives 2,
				// and unanswered gives 1.
				status = question.isChecked() ? 0 : 2;
			} else {
				status = 1;
			}
			optionButton.setCheckedStatus(status);
		}
	}
}
