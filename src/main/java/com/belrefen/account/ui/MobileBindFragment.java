/*
 * Binds a phone number to the account in two steps. The send-code button starts a 60-second
 * countdown on itself and a SendSmsRequest tagged 1, and a successful reply saves its session id
 * into token. The bind button then sends the phone, the code and that token in a
 * ModifyPhoneRequest tagged 2. onTaskResult routes both replies: an SMS failure restores the
 * button, and a bind success writes the phone into the shared User, persists it with UserPrefs and
 * closes. onRelease stops the timer and closes both requests.
 */
package com.belrefen.account.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.belrefen.model.User;
import com.belrefen.request.ModifyPhoneRequest;
import com.belrefen.request.SendSmsRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.R;

public class MobileBindFragment extends TitleBarFragment implements
		EventReceiver {

	/**
	 * Session id from a successful SMS reply. It is null until then and is passed to the bind
	 * request as it stands.
	 */
	private String token;
	private ErasableEditText etPhone;
	private ErasableEditText etAuthCode;
	private Button btnSendCode;
	/**
	 * Re-read on every click. onTaskResult uses it to update User, so it holds the number as it
	 * was at the bind click.
	 */
	private String phone;
	private SendCodeTimer timer;
	private ModifyPhoneRequest bindTask;
	private SendSmsRequest sendCodeTask;

	@Override
	public void initData() {
		etPhone = (ErasableEditText) rootView.findViewById(R.id.metPhone);
		etAuthCode = (ErasableEditText) rootView.findViewById(R.id.et_auth_code);
		btnSendCode = (Button) rootView.findViewById(R.id.bt_send_code);
		btnSendCode.setOnClickListener(this);
		rootView.findViewById(R.id.bt_bind).setOnClickListener(this);
		setTitle(R.string.mobile_bind);
		createBackButton();
	}

	@Override
	public void onClick(View v) {
		// Both values are read before the switch, so they refresh on every click, back included.
		phone = etPhone.getEditableText().toString().trim();
		String code = etAuthCode.getEditableText().toString()
				.trim();
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			CommonUtils.hideKeyboard(activity);
			finishActivity();
			break;
		case R.id.bt_send_code:
			if (CommonUtils.isPhoneNumber(phone)) {
				sendCode(phone);
			} else {
				showToast(R.string.ac_err_phone);
			}
			break;
		case R.id.bt_bind:
			CommonUtils.hideKeyboard(activity);
			// The checks run in order (empty phone, bad format, empty code), and the first failure
			// shows its toast.
			if (phone.length() <= 0) {
				showToast(R.string.ac_err_fill_info);
			} else if (!CommonUtils.isPhoneNumber(phone)) {
				showToast(R.string.ac_err_phone);
			} else if (code.length() <= 0) {
				showToast(R.string.ac_err_fill_info);
			} else {
				showLoading();
				String codeNumb = code;
				bindTask = new ModifyPhoneRequest(phone, codeNumb, token, this,
						(short) 2);
				bindTask.start();
			}
			break;
		default:
			break;
		}
	}

	private void sendCode(String phone) {
		// The button stays disabled until the timer finishes or the SMS request fails, which
		// blocks repeat sends during the countdown.
		btnSendCode.setEnabled(false);
		// 60000 ms in total with 1000 ms ticks gives about one label update per second.
		timer = new SendCodeTimer(60000, 1000);
		timer.start();

		sendCodeTask = new SendSmsRequest(phone, 1, this, (short) 1);
		sendCodeTask.start();
	}

	@Override
	public void onTaskResult(short action) {
		switch (action) {
		case 1:
			showToast(sendCodeTask.getRet());
			if (sendCodeTask != null) {
				if (sendCodeTask.getStatus() == 100) {
					// This session id becomes the token sent with the later bind request.
					token = sendCodeTask.getSessionId();
				} else {
					btnSendCode.setText(R.string.ac_send_code);
					btnSendCode.setEnabled(true);
					// Cancelling stops a later onFinish from running, since the button was already
					// reset just above.
					cancelTimer();
				}
			}
			break;
		case 2:
			hideLoading();
			showToast(bindTask.getRet());
			// On success, the number from the last click is stored in the singleton User and saved
			// to preferences before the screen closes.
			if (bindTask.getStatus() == 100) {
				User user = User.getInstance();
				user.setPhone(phone);
				UserPrefs.saveUser(activity, user);
				finishActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRelease() {
		// Stopping the timer keeps its callbacks from changing the button after release.
		cancelTimer();
		CommonUtils.closeAll(sendCodeTask, bindTask);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private class SendCodeTimer extends CountDownTimer {

		/**
		 * 
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnSendCode.setText(R.string.ac_send_code);
			btnSendCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 59500 ms left shows 59.
			int time = (int) (millisUntilFinished / 1000);
			btnSendCode.setText(getString(R.string.ac_send_code_count, time));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_mobile_bind;
	}

}
