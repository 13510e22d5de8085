/*
 * Handles the hotline confirm dialog: confirming starts a call to the fragment's hotlineNumber,
 * which is read at that moment so an updated number is used; cancelling does nothing.
 */
package com.belrefen.setting.fragment;

import android.content.Intent;
import android.net.Uri;

import com.belrefen.common.framework.ConfirmDialog;

class HotlineCallback implements ConfirmDialog.Listener {
    final SettingFragment fragment;

    HotlineCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + fragment.hotlineNumber));
        fragment.startActivity(i);
    }

    @Override
    public void onCancel() {
    }
}
