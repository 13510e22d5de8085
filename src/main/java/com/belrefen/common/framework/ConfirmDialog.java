/*
 * Two-button confirmation dialog built on DialogFragment. The chained setters store the message,
 * button labels, listener and outside-touch setting before show, and the views read them when they
 * are created. onCreateView removes the title and background of the platform dialog and applies
 * the outside-touch setting. onViewCreated fills in only non-empty texts, keeping the layout's
 * defaults otherwise. It then attaches ConfirmClickListener and CancelClickListener, which both
 * dismiss before calling the listener.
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
 * @功能:确认dialog
 */

public class ConfirmDialog extends DialogFragment {

    private static final String TAG = ConfirmDialog.class.getSimpleName();

    private TextView message;

    private Button cancel;

    private Button confirm;

    private String msg;

    private Dialog dialog;

    /**
     * Package-private so the click listeners can read it; when null, a click only dismisses.
     */
    Listener listener;

    /**
     * Read only in onCreateView, so changing it after the view exists has no effect.
     */
    private boolean cancelable = true;

    private String cancelStr;

    private String confirmStr;

    public interface Listener {

        void onCancel();

        void onConfirm();

    }

    public ConfirmDialog() {

    }

    public ConfirmDialog(String msg) {
        this.msg = msg;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(cancelable);
        return inflater.inflate(R.layout.fm_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        message = (TextView) view.findViewById(R.id.dialog_msg_text);
        if (!TextUtils.isEmpty(msg)) {
            message.setText(msg);
        }
        confirm = (Button) view.findViewById(R.id.dialog_confirm);
        if (!TextUtils.isEmpty(confirmStr)) {
            confirm.setText(confirmStr);
        }
        confirm.setOnClickListener(new ConfirmClickListener(this));

        cancel = (Button) view.findViewById(R.id.dialog_cancel);
        if (!TextUtils.isEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        }
        cancel.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Always uses the class's simple name as the fragment tag.
     */
    public void show(FragmentManager fm) {
        super.show(fm, TAG);
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConfirmDialog setMessage(String msg) {
        this.msg = msg;
        return this;
    }

    public ConfirmDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setCancelText(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmStr) {
        this.confirmStr = confirmStr;
        return this;
    }

}
