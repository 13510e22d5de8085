/*
 * Registers a new account by phone. The send-code button checks the number, starts a 60-second
 * countdown on the button and sends a SendSmsRequest tagged 7, whose successful reply stores its
 * session id in the inherited openId. The register button checks the password, phone, code and
 * username, then sends them with openId in a RegisterRequest tagged 8. onTaskResult first passes
 * every action to ThirdPartyLoginFragment, then handles 7 and 8. A successful registration that
 * returns a user is reported to SinaStatistics, updates the shared User, queues any gift URL for
 * UserInfoFragment, and closes the screen.
 */
package com.belrefen.account.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.model.User;
import com.belrefen.request.RegisterRequest;
import com.belrefen.request.SendSmsRequest;
import com.belrefen.common.framework.TitleViews;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.R;
import com.sina.statistics.sdk.SinaStatistics;

/**
 * @ClassName RegisterFragment.java
 */
public class RegisterFragment extends ThirdPartyLoginFragment {

	private Button sendCodeBtn;
	private Button registerBtn;
	private ErasableEditText phoneEdit;
	private ErasableEditText codeEdit;
	private ErasableEditText usernameEdit;
	private ErasableEditText passwdEdit;

	/**
	 * Countdown for the send-code button. Each send replaces it, and cancelTimer stops the current
	 * one.
	 */
	private RegisterCodeTimer timer;

	private RegisterRequest registerTask;
	private SendSmsRequest sendCodeTask;

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_register;
	}

	@Override
	public void initData() {
		super.initData();
		// The title bar comes from the layout, and a "login" text button and a back icon are added
		// to it.
		RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(com.belrefen.zhibo.R.id.titleLayout);
		TitleViews.createTextButton(activity, titleLayout, R.string.ac_login).setOnClickListener(this);
		TitleViews.createIconButton(activity, titleLayout, com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
		TextView titleTv = (TextView) contentView
				.findViewById(com.belrefen.tiku.R.id.titleText);
		titleTv.setText(R.string.ac_register);

		sendCodeBtn = (Button) contentView.findViewById(R.id.sendCodeBtn);
		sendCodeBtn.setOnClickListener(this);
		registerBtn = (Button) contentView.findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		phoneEdit = (ErasableEditText) contentView.findViewById(R.id.phoneEditText);
		codeEdit = (ErasableEditText) contentView.findViewById(R.id.codeEditText);
		usernameEdit = (ErasableEditText) contentView.findViewById(R.id.usernameEditText);
		passwdEdit = (ErasableEditText) contentView.findViewById(R.id.passwdEditText);
	}

	@Override
	public void onClick(View v) {
		// The parent handler runs first, so its own buttons keep working on this screen.
		super.onClick(v);
		switch (v.getId()) {
		case com.belrefen.gensee.R.id.gen_btn_topleft:
			CommonUtils.hideKeyboard(activity);
			finishActivity();
			break;
		case com.belrefen.gensee.R.id.gen_btn_topright:
			// Opens AccountActivity with action 1, then closes this screen.
			AccountActivity.start(activity, (short) 1);
			finishActivity();
			break;
		case R.id.sendCodeBtn:
			String phone = phoneEdit.getText().toString().trim();
			if (CommonUtils.isPhoneNumber(phone)) {
				sendCode(phone);
			} else {
				showToast(R.string.ac_err_phone);
			}
			break;
		case R.id.registerBtn:
			// phone was declared in the sendCodeBtn case. All cases of a Java switch share one
			// scope, so it is only assigned here.
			phone = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			String username = usernameEdit.getText().toString().trim();
			String passwd = passwdEdit.getText().toString().trim();
			// The password is checked first and must be 6 to 12 characters after trimming, so
			// "12345" fails. The username needs more than 3 characters, so "abc" is rejected and
			// "abcd" is accepted.
			if (passwd.length() < 6 || passwd.length() > 12) {
				showToast(R.string.ac_err_passwd);
			} else if (!CommonUtils.isPhoneNumber(phone)) {
				showToast(R.string.ac_err_phone);
			} else if (TextUtils.isEmpty(code)) {
				showToast(R.string.ac_err_code);
			} else if (TextUtils.isEmpty(username) || username.length() <= 3) {
				showToast(R.string.ac_err_username);
			} else {
				trackLoginType("register");
				register(phone, code, username, passwd);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRelease() {
		// Closes the registration request and stops the countdown so neither acts after release.
		CommonUtils.close(registerTask);
		cancelTimer();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void sendCode(String phone) {
		// The button stays disabled until the timer finishes or the SMS request fails.
		sendCodeBtn.setEnabled(false);
		timer = new RegisterCodeTimer(60000, 1000);
		timer.start();

		// Action codes 7 and 8 are routed below; super.onTaskResult sees every action first.
		sendCodeTask = new SendSmsRequest(phone, 1, this,
				(short) 7);
		sendCodeTask.start();
	}

	private void register(String phone, String code, String username,
			String passwd) {
		showLoading();
		// openId is sent as it stands, whether it was set by the SMS reply or by the parent class.
		registerTask = new RegisterRequest(phone, code, username, passwd,
				openId, this, (short) 8);
		registerTask.start();
	}

	@Override
	public void onTaskResult(short action) {
		super.onTaskResult(action);
		switch (action) {
		case 7:
			showToast(sendCodeTask.getRet());
			if (sendCodeTask != null) {
				if (sendCodeTask.getStatus() == 100) {
					// The SMS session id overwrites the inherited openId, which register then
					// sends.
					openId = sendCodeTask.getSessionId();
				} else {
					sendCodeBtn.setText(R.string.ac_send_code);
					sendCodeBtn.setEnabled(true);
					cancelTimer();
				}
			}
			break;
		case 8:
			hideLoading();
			if (registerTask != null) {
				if (registerTask.getStatus() == 100) {
					// Status 100 without a user is treated as a failure and shows ac_err_no_id.
					User u = registerTask.getUser();
					if (u != null) {
						SinaStatistics.getInstance().onRegister(activity);
						User.getInstance().updateUser(activity, u);
						if (registerTask.registeredGift) {
							// This static field holds the gift URL for UserInfoFragment to use
							// later.
							UserInfoFragment.pendingMessage = registerTask.giftUrl;
						}
						finishActivity();
					} else {
						showToast(R.string.ac_err_no_id);
					}
				} else {
					// Any status other than 100 shows the server's message and leaves the screen
					// open.
					showToast(registerTask.getRet());
				}
			}
			break;
		default:
			break;
		}
	}

	private class RegisterCodeTimer extends CountDownTimer {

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
		public RegisterCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeBtn.setText(R.string.ac_send_code);
			sendCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 59500 ms left shows 59.
			int time = (int) (millisUntilFinished / 1000);
			sendCodeBtn.setText(getString(R.string.ac_send_code_count, time));
		}
	}

}
