/*
 * Passes the answer of the clear-records confirm dialog to its PickChapterFragment: confirming
 * calls clearRecords on the fragment, and cancelling does nothing.
 */
package com.belrefen.tiku.fragment;

import com.belrefen.common.framework.ConfirmDialog;

class ClearRecordCallback implements ConfirmDialog.Listener {

    private final PickChapterFragment fragment;

    ClearRecordCallback(PickChapterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.clearRecords();
    }

    @Override
    public void onCancel() {

    }
}
