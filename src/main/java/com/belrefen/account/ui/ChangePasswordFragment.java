/*
 * Lets the user change their password. initData binds the three text fields and the finish button,
 * and onClick checks the entries before starting a ChangePasswordRequest tagged with action
 * 0x1234. That request reports back through onTaskResult with the same tag, which shows the
 * server's message and closes the screen only when the status is 100.
 */
package com.belrefen.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.request.ChangePasswordRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.net.EventReceiver;
import com.ixberix.tiku.kjcy.R;

public class ChangePasswordFragment extends TitleBarFragment implements
		EventReceiver {

	private EditText oldPassEdit;
	private EditText newPassEdit;
	private EditText confirmPassEdit;
	private ChangePasswordRequest changeTask;
	@Override
	public void initData() {
		setTitle(R.string.set_pass);
		createBackButton();
		// These fields are set only here, so initData must have run before onClick reads them.
		oldPassEdit = (EditText) rootView.findViewById(R.id.et_pass);
		newPassEdit = (EditText) rootView.findViewById(R.id.et_newpass);
		confirmPassEdit = (EditText) rootView.findViewById(R.id.et_repass);
		rootView.findViewById(R.id.finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
 		// The top-left id is the title bar's back button, added by createBackButton.
 		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			CommonUtils.hideKeyboard(activity);
			finishActivity();
			break;
		case R.id.finish:
			CommonUtils.hideKeyboard(activity);
			// All three entries are trimmed, so leading or trailing spaces never become part of a
			// password.
			String oldPass = oldPassEdit.getText().toString().trim();
			String newPass = newPassEdit.getText().toString().trim();
			String confirmPass = confirmPassEdit.getText().toString().trim();
			// The checks run in order, and only the first failing one shows a toast. For example,
			// old "abc" and new "abc12" fail the length check (5 < 6) before the equality check is
			// reached.
			if (TextUtils.isEmpty(oldPass)) {
				showToast(R.string.ac_err_passwd);
			} else if (TextUtils.isEmpty(newPass) || newPass.length() < 6) {
				showToast(R.string.ac_err_passwd);
			} else if (oldPass.equals(newPass)) {
				showToast(R.string.new_old_pass_differ);
			} else if (!newPass.equals(confirmPass)) {
				showToast(R.string.two_pass_differ);
			} else {
				// The action tag passed here must match the case in onTaskResult, because this
				// fragment receives the result as the EventReceiver.
				changeTask = new ChangePasswordRequest(oldPass, newPass, this,
						(short) 0x1234);
				changeTask.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskResult(short action) {
		switch (action) {
		case (short) 0x1234:
			// The returned message is shown on success and failure alike. Only status 100 closes
			// the screen.
			showToast(changeTask.getRet());
			if (changeTask.getStatus() == 100) {
				finishActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_set_pass;
	}
}
