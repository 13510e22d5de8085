/*
 * Shows the phone-and-password login form, checks the input locally, and runs a LoginTask whose
 * result comes back through onTaskBack. onInit wires the title bar, buttons and fields, and
 * prefills the last phone stored in UserPreferences. onClick routes each tap by view id, and login
 * starts the network request. On success onTaskBack installs the returned user and closes the
 * account screens. mLoginTask is shared by login, onTaskBack and onClose, which hands it to
 * Utils.closeTask when the fragment closes.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrefen.account.model.User;
import com.belrefen.account.request.LoginTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.R;
import com.umeng.message.PushAgent;

public class LoginFragment extends AbsTitledFragment implements INetEventListener {
	/**
	 * Tag passed to LoginTask and matched in onTaskBack to recognise the login reply.
	 */
	protected static final short TAG_LOGIN = 1;
	private ErasableEditText identifyEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private Button forgetPasswdButton;

	/** 登录请求 */
	protected LoginTask mLoginTask;

	@Override
	public void onInit() {
		super.onInit();
		addBackImage();
		setTitle(getString(R.string.ac_login));
		addRightText(R.string.ac_register).setOnClickListener(this);
		identifyEditText = (ErasableEditText) root
				.findViewById(R.id.identifyEditText);
		passwordEditText = (EditText) root.findViewById(R.id.passwdEditText);

		loginButton = (Button) root.findViewById(R.id.loginBtn);
		loginButton.setOnClickListener(this);

		forgetPasswdButton = (Button) root.findViewById(R.id.forgetPasswdBtn);
		forgetPasswdButton.setOnClickListener(this);

		root.findViewById(R.id.otherLogin).setOnClickListener(this);

		// The field is prefilled only when a last phone is stored; otherwise it keeps whatever the
		// layout gives it.
		String identify = UserPreferences.getLastPhone(mActivity);
		if (!TextUtils.isEmpty(identify)) {
			identifyEditText.setText(identify);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			Utils.closeSoftInput(mActivity);
			finish();
			break;
		case R.id.gen_btn_topright:
			AccountActivity.startMeByType(mActivity, (short) 2);
			finish();
			break;
		case R.id.forgetPasswdBtn:
			AccountActivity.startMeByType(mActivity, (short) 3);
			break;
		case R.id.otherLogin:
			CustomDialogActivity.startMeByType(mActivity, (short) 22);
			break;
		case R.id.loginBtn:
			final String id = identifyEditText.getText().toString().trim();
			final String password = passwordEditText.getText().toString()
					.trim();
			// Checks run in order and stop at the first failure: an empty id, then a trimmed
			// password length outside 6 to 20. So "abc12" (5 characters) and a 21-character
			// password are both rejected with the same message.
			if (TextUtils.isEmpty(id)) {
				toast(R.string.ac_err_no_id);
				return;
			} else if (TextUtils.isEmpty(password) || password.length() < 6
					|| password.length() > 20) {
				toast(R.string.ac_err_passwd);
				return;
			} else {
				// The analytics event is recorded only after the input passes validation, just
				// before the request starts.
				UmengEvent.onEventAccount(mActivity, "login");
				login(id, password);
			}
			break;
		default:
			break;
		}
	}

	private void login(String id, String password) {
		showProgressDialog();
		// The request carries the device IMEI and the push registration id along with the
		// credentials, and reports back to this fragment with TAG_LOGIN.
		mLoginTask = new LoginTask(id, password, Utils.getIMEI(mActivity),
				PushAgent.getInstance(mActivity).getRegistrationId(), this,
				TAG_LOGIN);
		mLoginTask.start();
	}

	@Override
	public void onTaskBack(short tag) {
		switch (tag) {
		case TAG_LOGIN:
			// The dialog is dismissed before any other check, so the one shown by login closes on
			// every outcome, including a missing task.
			hideProgressDialog();
			if (mLoginTask == null)
				return;
			// Status 100 takes the success path; any other status shows the message the task
			// returned.
			if (mLoginTask.getNetStatus() == 100) {
				User user = mLoginTask.getUser();
				if (user != null) {
					User.me().login(mActivity, user);
					// Login completes either way; AccountActivity type 17 is started in addition
					// only when isCompleteInfo returns false.
					if (!User.me().isCompleteInfo()) {
						AccountActivity
								.startMeByType(
										mActivity,
										(short) 17);
					}
					AccountActivity.finishActivity();
					BackgroundManager.getInstance().resetTime(
							0, false);
					BackgroundManager.getInstance().resetTime(
							2, false);
					BackgroundManager.getInstance().resetTime(
							3, false);
					finish();
				} else {
					// A success status that carries no user object is treated as a failed login.
					toast(R.string.ac_err_no_id);
				}
			} else
				toast(mLoginTask.getMsg());
			break;
		}
	}

	@Override
	public void onClose() {
		Utils.closeTask(mLoginTask);
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_login;
	}

}
