/*
 * Two-button confirm dialog whose message, button labels, outside-touch setting and listener are
 * set through chained setters before it is shown. The stored values are read only in onCreateView
 * and onViewCreated, so setters called after the view exists do not change what is displayed.
 * Either button dismisses the dialog and then calls the matching DialogListener method if a
 * listener is set.
 */
package com.belrefen.common.framework;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * 通用确认对话框
 * 包含两个按钮：确定，取消
 *
 * <strong>如何使用</strong>
 * <ol>
 * <li>设置文本框文本：
 * <ul>
 * <li>setMessage 消息文本</li>
 * <li>setConfirmText  确定按钮文本</li>
 * <li>setCancelText 取消按钮文本</li>
 * </ul>
 * </li>
 * <li>设置点击监听: setDialogListener</li>
 * </ol>
 *
 *
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Also the tag used by show(FragmentManager), so findFragmentByTag with this name finds the
     * shown dialog.
     */
    private static final String TAG = ConfirmDialogFragment.class.getSimpleName();
    private TextView mTitleText;
    private Button confirmButton, closeButton;
    private boolean isCanceledOnTouchOutside = true;
    private Dialog dialog;
    private String message;
    private DialogListener mDialogListener;
    private String confirmText;
    private String cancelText;

    public ConfirmDialogFragment() {
    }

    public ConfirmDialogFragment(String txt) {
        message = txt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        dialog = getDialog();
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it runs here before the view is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background (color 0) lets the inflated layout's own background show
        // instead of the default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        return inflater.inflate(R.layout.fm_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mTitleText = (TextView) view.findViewById(R.id.dialog_msg_text);
        // A null or empty value keeps the text defined in the layout; the two button labels below
        // follow the same rule.
        if (!TextUtils.isEmpty(message)) {
            mTitleText.setText(message);
        }

        confirmButton = (Button) view.findViewById(R.id.dialog_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener runs, and with no listener set the
                // button still closes the dialog.
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onConfirm();
                }
            }
        });

        closeButton = (Button) view.findViewById(R.id.dialog_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            closeButton.setText(cancelText);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onCancel();
                }
            }
        });
    }

    public void show(FragmentManager fm) {
        super.show(fm, TAG);
    }

    /**
     * 设置是否可以在触摸其它区域时自动消失
     *
     * @return
     */
    public ConfirmDialogFragment setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        // Read only in onCreateView, so it must be set before the dialog is shown to take effect.
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        return this;
    }

    /**
     * 设置提示文字
     *
     * @return
     */
    public ConfirmDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogFragment setDialogListener(DialogListener DialogListener) {
        mDialogListener = DialogListener;
        return this;
    }

    public ConfirmDialogFragment setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialogFragment setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * This listener what to do when user click confirm or cancel button.
     */
    public static interface DialogListener {
        /**
         * Confirm button has clicked
         */
        void onConfirm();

        /**
         * Cancel button has clicked
         */
        void onCancel();
    }
}
