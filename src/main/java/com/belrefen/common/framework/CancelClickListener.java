/*
 * Handles ConfirmDialog's cancel button: it dismisses the dialog first, then calls the listener's
 * onCancel if one is set.
 */
package com.belrefen.common.framework;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
    }
}
