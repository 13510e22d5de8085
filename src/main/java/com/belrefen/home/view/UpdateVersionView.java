/*
 * Builds the content of the version-update dialog. updateTexts looks up the child views and sets
 * the texts. setSingleBtn or setButtons chooses between one confirm button and a cancel/done pair.
 * onClick reports the pressed button to a DialogListener as a short code. updateTexts must be
 * called first, because it is the only place the view fields are assigned.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.listener.DialogListener;
import com.ixberix.tiku.kjcy.R;

/**
 * Description: 版本更新弹出视图
 */
public class UpdateVersionView extends RelativeLayout implements View.OnClickListener {

    private TextView contentView, updateTitleView, titleView, confirmButton, doneButton, cancelButton;

    private LinearLayout updateLayout;

    private DialogListener listener;

    public UpdateVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateTexts(String updateTitle, String title, String content) {
        contentView = (TextView) findViewById(R.id.tv_content);
        updateTitleView = (TextView) findViewById(R.id.tv_update_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        doneButton = (TextView) findViewById(R.id.btn_done);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        updateLayout = (LinearLayout) findViewById(R.id.ll_update);

        // An empty or null argument keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(updateTitle))
            updateTitleView.setText(updateTitle);
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
    }

    public void setOnListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is a string resource id. The two-button row is hidden, and only the confirm
     * button gets this click listener.
     */
    public void setSingleBtn(int sh_done_id) {
        updateLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(sh_done_id);
        confirmButton.setOnClickListener(this);
    }

    /**
     * btn_left labels the cancel button and btn_right labels the done button; both are string
     * resource ids.
     */
    public void setButtons(int btn_left, int btn_right) {
        updateLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        doneButton.setText(btn_right);
        cancelButton.setText(btn_left);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Returns the content view so the caller can adjust it further.
     */
    public TextView setContentGravity(int gravity) {
        contentView.setGravity(gravity);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        // The codes let one listener tell the buttons apart: done sends -1, cancel -2 and confirm
        // -3. Clicks made while no listener is set are dropped just above.
        switch (v.getId()) {
            case R.id.btn_done:
                listener.onEvent((short) -1);
                break;
            case R.id.btn_cancel:
                listener.onEvent((short) -2);
                break;
            case R.id.btn_confirm:
                listener.onEvent((short) -3);
                break;
            default:
                break;
        }
    }

}
