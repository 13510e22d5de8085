/*
 * Resets a password using the phone number, an SMS code and a new password. The send-code button
 * starts SendCodeTask and a 60-second countdown that keeps the button disabled. A successful send
 * stores a session id, which the submit button later passes with the form to ForgetPassTask after
 * local checks. Both tasks report to onTaskBack under their own short codes.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belrefen.account.request.ForgetPassTask;
import com.belrefen.account.request.SendCodeTask;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.R;

/**
 * @category 忘记密码页面
 */
public class ForgetPassFragment extends AbsTitledFragment implements
		INetEventListener {
	protected String keyString;

	private TimeCount mTimeCount;

	private static final short CODE_SEND_CODE = 0x100;
	private static final short CODE_FORGET_PASS = 0x200;

	private SendCodeTask mSendCodeTask;
	private ForgetPassTask forgetPassTask;

	private ErasableEditText et_mobile, et_msg, et_new_pass;

	private Button btSendCode;

	/**
	 * Stays null until a send-code request succeeds; submitting is still allowed while it is null.
	 */
	private String codeSessionId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;

		case R.id.send_mobile_authcode:
			String phone = et_mobile.getText().toString().trim();
			if (!Utils.isCellPhone(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			sendCode(phone);
			break;

		case R.id.bt_ok:
			String cellphone = et_mobile.getText().toString().trim();
			String code = et_msg.getText().toString().trim();
			String pass = et_new_pass.getText().toString().trim();
			if (!Utils.isCellPhone(cellphone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				toast(R.string.ac_err_code);
				return;
			}
			// The trimmed password must be at least 6 characters long.
			if (TextUtils.isEmpty(pass) || pass.length() < 6) {
				toast(R.string.ac_err_passwd);
				return;
			}
			UmengEvent.onEventAccount(mActivity, "findPassword");
			showProgressDialog();
			forgetPassTask = new ForgetPassTask(mActivity, cellphone, code,
					pass, codeSessionId, this, CODE_FORGET_PASS);
			forgetPassTask.start();
			break;
		}

	}

	@Override
	public void onInit() {
		addBackImage();
		setTitle(R.string.ac_forget_passwd);
		et_mobile = (ErasableEditText) root.findViewById(R.id.et_mobile);
		et_msg = (ErasableEditText) root.findViewById(R.id.et_msg);
		et_new_pass = (ErasableEditText) root.findViewById(R.id.et_new_pass);
		root.findViewById(R.id.bt_ok).setOnClickListener(this);
		btSendCode = (Button) root.findViewById(R.id.send_mobile_authcode);
		btSendCode.setOnClickListener(this);
	}

	@Override
	public void onClose() {
		// Stops the countdown so no tick touches the button after the page closes,
		// and drops the running requests so their results are ignored.
		cancelTimer();
		mSendCodeTask = null;
		forgetPassTask = null;
	}

	private void cancelTimer() {
		if (null != mTimeCount) {
			mTimeCount.cancel();
		}
	}

	/** 获取验证码 */
	private void sendCode(String phone) {
		btSendCode.setEnabled(false);
		// Counts 60000 ms in 1000 ms steps, so the label counts down about 60 times before
		// onFinish enables the button again.
		mTimeCount = new TimeCount(60000, 1000);
		mTimeCount.start();
		mSendCodeTask = new SendCodeTask(phone, 2, this, CODE_SEND_CODE);
		mSendCodeTask.start();
	}

	@Override
	public void onTaskBack(short which) {

		switch (which) {
		case CODE_SEND_CODE:
			// Hides the progress dialog even though sendCode does not show one.
			hideProgressDialog();
			if (mSendCodeTask != null) {
				toast(mSendCodeTask.getMsg());
				// On failure the button is enabled again and the countdown stops, so the user can
				// retry at once.
				if (mSendCodeTask.getNetStatus() != 100) {
					btSendCode.setText(R.string.ac_send_code);
					btSendCode.setEnabled(true);
					cancelTimer();
				} else {
					codeSessionId = mSendCodeTask.getSessionId();
				}
			}
			break;

		case CODE_FORGET_PASS:
			hideProgressDialog();
			// After onClose clears the task, a late result is ignored apart from hiding the
			// dialog.
			if (forgetPassTask == null) {
				break;
			}

			toast(forgetPassTask.getMsg());
			if (forgetPassTask.getNetStatus() == 100) {
				finish();
			}

			break;

		// Any unknown code is shown as a network error.
		default:
			toast(getString(com.belrefen.zhibo.R.string.gen_network_error));
			break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_forget_pass;
	}

	/**
	 * @category 计时器
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, e.g. 59400 ms remaining shows 59.
			int second = (int) (millisUntilFinished / 1000);
			btSendCode.setText(getString(R.string.ac_send_code_count, second));
		}

		@Override
		public void onFinish() {
			btSendCode.setText(R.string.ac_send_code);
			btSendCode.setEnabled(true);
		}
	}
}
