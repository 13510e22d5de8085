/*
 * Changes the account password. onClick checks the old, new and confirmed passwords locally and
 * starts a SetPassTask. onTaskBack shows the task's message and closes the screen only when the
 * status is 100.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.request.SetPassTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.network.INetEventListener;
import com.ixberix.tiku.kjcy.R;

public class SetPassFragment extends AbsTitledFragment implements
		INetEventListener {

	/**
	 * Tag that identifies the password request in onTaskBack.
	 */
	private static final short REQ_MODIFY_PASSWD = 0x1234;
	private EditText passwdEditText, newpasswdEditText, confirmEditText;
	private SetPassTask setPassTask;

	@Override
	public void onInit() {
		setTitle(R.string.set_pass);
		addBackImage();
		passwdEditText = (EditText) root.findViewById(R.id.et_pass);
		newpasswdEditText = (EditText) root.findViewById(R.id.et_newpass);
		confirmEditText = (EditText) root.findViewById(R.id.et_repass);
		root.findViewById(R.id.finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			Utils.closeSoftInput(mActivity);
			finish();
			break;
		case R.id.finish:
			Utils.closeSoftInput(mActivity);
			String pass = passwdEditText.getText().toString().trim();
			String newPass = newpasswdEditText.getText().toString().trim();
			String rePass = confirmEditText.getText().toString().trim();
			// Checks stop at the first failure: the old password must be present, and the new one
			// must be at least 6 characters after trimming, differ from the old one and equal the
			// confirmation. For example, old "abc123" with new "abc123" is rejected as unchanged,
			// and new "abcdef" with confirmation "abcdeg" is rejected as a mismatch.
			if (TextUtils.isEmpty(pass)) {
				toast(R.string.ac_err_passwd);
				return;
			} else if (TextUtils.isEmpty(newPass) || newPass.length() < 6) {
				toast(R.string.ac_err_passwd);
				return;
			} else if (pass.equals(newPass)) {
				toast(R.string.new_old_pass_differ);
				return;
			} else if (!newPass.equals(rePass)) {
				toast(R.string.two_pass_differ);
				return;
			}
			// Unlike the other account forms here, no progress dialog is shown for this request.
			setPassTask = new SetPassTask(pass, newPass, this, REQ_MODIFY_PASSWD);
			setPassTask.start();
			break;
		}
	}

	@Override
	public void onTaskBack(short tag) {
		switch (tag) {
		case REQ_MODIFY_PASSWD:
			// The message is shown on success and on failure alike.
			toast(setPassTask.getMsg());
			if (setPassTask.getNetStatus() == 100) {
				finish();
			}
			break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_set_pass;
	}

}
