/*
 * Binds a phone number to the current account in two steps. A SendCodeTask requests a verification
 * code and returns a session key, then a MobilebindTask submits the phone, the code and that key.
 * Both replies arrive in onTaskBack, told apart by their tags. A 60-second TimeCount disables the
 * send button and shows the remaining seconds; it is cancelled when sending fails or the fragment
 * closes. The closed flag, set in onClose, makes onTaskBack ignore replies that arrive after
 * closing.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.belrefen.account.model.User;
import com.belrefen.account.request.MobilebindTask;
import com.belrefen.account.request.SendCodeTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.Utils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.R;

public class MobileBindFragment extends AbsTitledFragment implements
		INetEventListener {

	private static final short CODE_SEND_CODE = 0x01;
	private static final short CODE_SEND_BIND = 0x02;

	private ErasableEditText phoneEditText, authCodeEditText;
	private Button sendCodeButton;
	private SendCodeTask mSendCodeTask;
	private MobilebindTask mobilebindTask;
	/**
	 * Reassigned on every click, so a successful bind saves the value read at the most recent
	 * click.
	 */
	private String phone;
	/**
	 * Session id from the last successful code request; it stays null until one succeeds, and it
	 * is sent with the bind request.
	 */
	private String keyString;
	private TimeCount mTimeCount;
	private boolean closed;

	@Override
	public void onInit() {
		// Reset here so a re-initialised fragment processes replies again.
		closed = false;
		phoneEditText = (ErasableEditText) root.findViewById(R.id.metPhone);
		authCodeEditText = (ErasableEditText) root.findViewById(R.id.et_auth_code);
		sendCodeButton = (Button) root.findViewById(R.id.bt_send_code);
		sendCodeButton.setOnClickListener(this);
		root.findViewById(R.id.bt_bind).setOnClickListener(this);
		setTitle(R.string.mobile_bind);
		addBackImage();
	}

	@Override
	public void onClick(View v) {
		phone = phoneEditText.getEditableText().toString().trim();
		String authCode = authCodeEditText.getEditableText().toString().trim();

		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			Utils.closeSoftInput(mActivity);
			finish();
			break;
		case R.id.bt_send_code:
			if (!Utils.isCellPhone(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			sendCode(phone);
			break;
		case R.id.bt_bind:
			Utils.closeSoftInput(mActivity);
			// Checks run in order, and the first failure shows its message and stops: a non-empty
			// phone, a valid cell phone, then a non-empty code.
			if (phone.length() <= 0) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			if (!Utils.isCellPhone(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			if (authCode.length() <= 0) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			showProgressDialog();
			String code = authCode;
			mobilebindTask = new MobilebindTask(phone, code, keyString, this,
					CODE_SEND_BIND);
			mobilebindTask.start();
			break;
		default:
			break;
		}
	}

	private void sendCode(String phone) {
		sendCodeButton.setEnabled(false);
		// Counts 60 000 ms in 1 000 ms steps; the button stays disabled until onFinish runs or a
		// failed send re-enables it.
		mTimeCount = new TimeCount(1000 * 60, 1000);
		mTimeCount.start();
		mSendCodeTask = new SendCodeTask(phone, 1,
				this, CODE_SEND_CODE);
		mSendCodeTask.start();
	}

	@Override
	public void onTaskBack(short tag) {
		if (closed) {
			return;
		}
		switch (tag) {
		case CODE_SEND_CODE:
			toast(mSendCodeTask.getMsg());
			if (mSendCodeTask != null) {
				// On failure the countdown is stopped and the button restored at once so the user
				// can retry.
				if (mSendCodeTask.getNetStatus() != 100) {
					sendCodeButton.setText(R.string.ac_send_code);
					sendCodeButton.setEnabled(true);
					cancelTimer();
				} else {
					keyString = mSendCodeTask.getSessionId();
				}
			}
			break;
		case CODE_SEND_BIND:
			hideProgressDialog();
			toast(mobilebindTask.getMsg());
			// On status 100 the phone is written to the shared User and persisted before the
			// screen closes.
			if (mobilebindTask.getStatusCode() == 100) {
				User user = User.me();
				user.setPhone(phone);
				UserPreferences.save(mActivity, user);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		closed = true;
		cancelTimer();
	}

	private void cancelTimer() {
		if (mTimeCount != null)
			mTimeCount.cancel();
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_mobile_bind;
	}

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59 400 ms left shows as 59.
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
