/*
 * Registers a new account from a phone, a verification code, a username and a password. A
 * SendCodeTask fetches a code and stores its session id in the inherited codeSessionId, which
 * register then passes to RegisterTask. Both replies reach onTaskBack after
 * AbsOtherLoginFragment's own handling, and a 60-second TimeCount blocks resending while showing
 * the countdown. On a successful registration the returned user is logged in, and any gift image
 * URL is handed to ConfirmInfoFragment through its static field. AccountActivity type 17 is then
 * opened and this screen finishes.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.account.request.RegisterTask;
import com.belrefen.account.request.SendCodeTask;
import com.belrefen.common.framework.LayoutBuilder;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.sina.statistics.sdk.SinaStatistics;

public class RegisterFragment extends AbsOtherLoginFragment {
	private final static short CODE_SEND_CODE = 0x07;
	private final static short CODE_SEND_REGISTER = 0x08;
	private ErasableEditText phoneEditText, codeEditText, usernameEditText;
	private Button sendCodeButton, registerButton;
	private ErasableEditText passwordEditText;
	private TimeCount timeCounter;

	private SendCodeTask mSendCodeTask;
	private RegisterTask mRegisterTask;

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_register;
	}

	@Override
	public void onInit() {
		super.onInit();
		// The title bar is built here with LayoutBuilder inside the layout's titleLayout: the
		// login text goes on the right and a back image on the left.
		RelativeLayout titleBar = (RelativeLayout) root
				.findViewById(com.belrefen.zhibo.R.id.titleLayout);
		TextView rightText = LayoutBuilder.addRightText(mActivity, titleBar,
				R.string.ac_login);
		rightText.setOnClickListener(this);
		LayoutBuilder.addLeftImageView(mActivity, titleBar,
				com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
		((TextView) root.findViewById(com.belrefen.tiku.R.id.titleText))
				.setText(R.string.ac_register);

		sendCodeButton = (Button) root.findViewById(R.id.sendCodeBtn);
		sendCodeButton.setOnClickListener(this);

		registerButton = (Button) root.findViewById(R.id.registerBtn);
		registerButton.setOnClickListener(this);

		phoneEditText = (ErasableEditText) root.findViewById(R.id.phoneEditText);
		codeEditText = (ErasableEditText) root.findViewById(R.id.codeEditText);
		usernameEditText = (ErasableEditText) root
				.findViewById(R.id.usernameEditText);
		passwordEditText = (ErasableEditText) root
				.findViewById(R.id.passwdEditText);
	}

	@Override
	public void onClick(View aView) {
		// The superclass sees every click first; the switch below handles only this screen's ids.
		super.onClick(aView);
		switch (aView.getId()) {
		case R.id.gen_btn_topleft:
			Utils.closeSoftInput(mActivity);
			finish();
			break;
		case R.id.gen_btn_topright:
			AccountActivity.startMeByType(mActivity, (short) 1);
			finish();
			break;
		case R.id.sendCodeBtn:
			String phone = phoneEditText.getText().toString().trim();
			if (!Utils.isCellPhone(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			sendCode(phone);
			break;
		case R.id.registerBtn:
			String cellphone = phoneEditText.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			String username = usernameEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			// Validation runs password, phone, code, then username, and the first failure stops.
			// The password must be 6 to 12 characters after trimming. The username must be longer
			// than 3, so "abc" is rejected and "abcd" accepted.
			if (password.length() < 6 || password.length() > 12) {
				toast(R.string.ac_err_passwd);
				return;
			} else if (!Utils.isCellPhone(cellphone)) {
				toast(R.string.ac_err_phone);
				return;
			} else if (TextUtils.isEmpty(code)) {
				toast(R.string.ac_err_code);
				return;
			} else if (TextUtils.isEmpty(username) || username.length() <= 3) {
				toast(R.string.ac_err_username);
				return;
			} else {
				// The event is counted only once every field has passed.
				accountStats("register");
				register(cellphone, code, username, password);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		// Closes any pending registration request and stops the countdown so it no longer updates
		// the button.
		Utils.closeTask(mRegisterTask);
		cancelTimer();
	}

	private void cancelTimer() {
		if (timeCounter != null) {
			timeCounter.cancel();
		}
	}

	private void sendCode(String phone) {
		sendCodeButton.setEnabled(false);
		// Counts 60 000 ms in 1 000 ms steps; the button is re-enabled when the timer finishes or
		// the send fails.
		timeCounter = new TimeCount(1000 * 60, 1000);
		timeCounter.start();
		mSendCodeTask = new SendCodeTask(phone, 1,
				this, CODE_SEND_CODE);
		mSendCodeTask.start();
	}

	private void register(String phone, String code, String username,
			String password) {
		showProgressDialog();
		// codeSessionId holds the value recorded by the latest successful send-code reply.
		mRegisterTask = new RegisterTask(phone, code, username, password,
				codeSessionId, this, CODE_SEND_REGISTER);
		mRegisterTask.start();
	}

	@Override
	public void onTaskBack(short code) {
		super.onTaskBack(code);

		switch (code) {
		case CODE_SEND_CODE:
			toast(mSendCodeTask.getMsg());
			if (mSendCodeTask != null) {
				// A failed send restores the button and stops the timer at once; a successful one
				// keeps the countdown running and records the session id.
				if (mSendCodeTask.getNetStatus() != 100) {
					sendCodeButton.setText(R.string.ac_send_code);
					sendCodeButton.setEnabled(true);
					cancelTimer();
				} else {
					codeSessionId = mSendCodeTask.getSessionId();
				}
			}
			break;
		case CODE_SEND_REGISTER:
			// The dialog is dismissed before the task is checked, so it closes on every outcome.
			hideProgressDialog();
			if (mRegisterTask == null)
				return;
			if (mRegisterTask.getNetStatus() == 100) {
				User user = mRegisterTask.getUser();
				if (user != null) {
					/* 新浪统计 */
					SinaStatistics.getInstance().onApplicationStart(mActivity);

					User.me().login(mActivity, user);
					// The gift URL goes into a static field, so it outlives this fragment.
					if (mRegisterTask.hasGift) {
						ConfirmInfoFragment.GIFT_FROM_REGISTER = mRegisterTask.giftImageUrl;
					}
					// Unlike login, type 17 is opened after every successful registration, with no
					// completeness check.
					AccountActivity
							.startMeByType(
									mActivity,
									(short) 17);
					finish();
				} else {
					toast(R.string.ac_err_no_id);
				}
			} else {
				toast(mRegisterTask.getMsg());
			}
			break;
		default:
			break;
		}
	}

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 30 999 ms left shows as 30.
			int second = (int) (millisUntilFinished / 1000);
			sendCodeButton.setText(getString(R.string.ac_send_code_count,
					second));
		}

		@Override
		public void onFinish() {
			sendCodeButton.setText(R.string.ac_send_code);
			sendCodeButton.setEnabled(true);
		}
	}
}
