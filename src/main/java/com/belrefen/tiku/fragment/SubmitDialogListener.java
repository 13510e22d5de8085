/*
 * Handles the unanswered-questions dialog of AnswerPreviewFragment: confirm submits the answers
 * anyway, cancel closes the preview activity.
 */
package com.belrefen.tiku.fragment;

import com.belrefen.common.framework.ConfirmDialog;

class SubmitDialogListener implements ConfirmDialog.Listener {
    final AnswerPreviewFragment fragment;

    SubmitDialogListener(AnswerPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.submitAnswers();
    }

    @Override
    public void onCancel() {
        fragment.finishActivity();
    }
}
