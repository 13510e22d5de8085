/*
 * Answers QuestionFragment's exit dialog: confirming submits the answers, cancelling closes the
 * activity without submitting.
 */
package com.belrefen.tiku.fragment;

import com.belrefen.common.framework.ConfirmDialog;

class QuestionExitListener implements ConfirmDialog.Listener {

	final QuestionFragment outer;

	QuestionExitListener(QuestionFragment fragment) {
		outer = fragment;
	}

	@Override
	public void onConfirm() {
	    outer.submitAnswers();
	}

	@Override
	public void onCancel() {
	    outer.finishActivity();
	}

}
