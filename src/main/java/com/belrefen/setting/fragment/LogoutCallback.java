/*
 * Handles the logout confirm dialog: confirming clears the stored user, resets the statistics base
 * data, calls setRefreshTime(3, false) and finishes the settings activity, in that order;
 * cancelling does nothing.
 */
package com.belrefen.setting.fragment;

import com.belrefen.model.User;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.util.AppController;

class LogoutCallback implements ConfirmDialog.Listener {
    final SettingFragment fragment;

    LogoutCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        User.getInstance().clearUser(fragment.activity);
        GDStatistic.notifyChangeBaseData(null);
        AppController.getInstance().setRefreshTime(3, false);
        fragment.finishActivity();
    }

    @Override
    public void onCancel() {
    }
}
