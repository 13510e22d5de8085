/*
 * Lets a user reset a forgotten password by phone number, in two requests that both report back
 * through onTaskResult. The send-code button checks the number, starts a 60-second countdown on
 * the button and sends an SMS request tagged 256. The OK button checks all three fields and sends
 * a reset request tagged 512. resetToken stays null until an SMS response with status 100 arrives,
 * and each reset request carries whatever value it holds when it is built. onRelease cancels the
 * countdown and closes both requests.
 */
package com.belrefen.account.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belrefen.request.ForgetPasswordRequest;
import com.belrefen.request.SendSmsRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.R;

public class ForgetPasswordFragment extends TitleBarFragment implements EventReceiver {
    private ErasableEditText      mobileEdit;
    private ErasableEditText      codeEdit;
    private ErasableEditText      newPasswordEdit;
    private Button                sendCodeButton;

    /**
     * Both requests are kept in fields so that onTaskResult can read their status and message and
     * onRelease can close them.
     */
    private SendSmsRequest       sendAuthCodeTask;
    private ForgetPasswordRequest resetPasswordTask;

    private AuthCodeCountDownTimer countDownTimer;
    /**
     * Holds the session id from the last successful SMS response. The reset request sends it along
     * with the phone, code and new password.
     */
    private              String                resetToken;

    /**
     * Countdown on the send-code button, which requestAuthCode has already disabled. Each tick
     * relabels the button, and onFinish restores the plain label and enables the button again.
     */
    private class AuthCodeCountDownTimer extends CountDownTimer {

        public AuthCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down to whole seconds, so 59,400 ms left shows as 59.
            int s = (int) (millisUntilFinished / 1000);
            sendCodeButton.setText(getString(R.string.ac_send_code_count, s));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText(R.string.ac_send_code);
            sendCodeButton.setEnabled(true);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fragment_forget_pass;
    }

    @Override
    public void initData() {
        createBackButton();
        setTitle(R.string.ac_forget_passwd);
        mobileEdit = (ErasableEditText) rootView.findViewById(R.id.et_mobile);
        codeEdit = (ErasableEditText) rootView.findViewById(R.id.et_msg);
        newPasswordEdit = (ErasableEditText) rootView.findViewById(R.id.et_new_pass);

        // The fragment is the click listener for both buttons, and onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.bt_ok).setOnClickListener(this);
        sendCodeButton = (Button) rootView.findViewById(R.id.send_mobile_authcode);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the title-bar back button that createBackButton adds.
            case com.belrefen.gensee.R.id.gen_btn_topleft:
                finishActivity();
                break;
            case R.id.send_mobile_authcode:
                String phone = mobileEdit.getText().toString().trim();
                if (!CommonUtils.isPhoneNumber(phone)) {
                    showToast(R.string.ac_err_phone);
                    return;
                }
                requestAuthCode(phone);
                break;
            case R.id.bt_ok:
                // This reuses the phone variable declared in the previous case, because every case
                // in the switch shares one scope.
                phone = mobileEdit.getText().toString().trim();
                String msg = codeEdit.getText().toString().trim();
                String passwd = newPasswordEdit.getText().toString().trim();

                if (!CommonUtils.isPhoneNumber(phone)) {
                    showToast(R.string.ac_err_phone);
                    return;
                } else if (TextUtils.isEmpty(msg)) {
                    showToast(R.string.ac_err_code);
                    return;
                } else if (TextUtils.isEmpty(passwd) || passwd.length() < 6) {
                    showToast(R.string.ac_err_passwd);
                    return;
                }

                AnalyticsUtils.recordAccountStats(activity, "findPassword");
                showLoading();
                // The reset uses the current resetToken, and task code 512 sends its result to the
                // 512 branch of onTaskResult.
                resetPasswordTask = new ForgetPasswordRequest(activity, phone, msg, passwd, resetToken, this,
                        (short) 512);
                resetPasswordTask.start();
                break;
        }
    }

    @Override
    public void onRelease() {
        cancelCountDown();
        // Both request fields are passed even if one was never created, and a field stays null if
        // its button was never used.
        CommonUtils.closeAll(sendAuthCodeTask, resetPasswordTask);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The button is disabled and the timer starts before the request goes out, so repeat taps are
     * blocked while the request runs. A failed response undoes both.
     */
    private void requestAuthCode(String phone) {
        sendCodeButton.setEnabled(false);
        // The countdown runs for 60,000 ms in total and ticks every 1,000 ms.
        countDownTimer = new AuthCodeCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
        sendAuthCodeTask = new SendSmsRequest(phone, 2, this,
                (short) 256);
        sendAuthCodeTask.start();
    }

    @Override
    public void onTaskResult(short task) {
        switch (task) {
            // Result of the SMS request. If the status is not 100, the label is reset and the
            // countdown cancelled so the user can retry at once. If it is 100, the session id is
            // kept for the reset.
            case 256:
                hideLoading();
                if (sendAuthCodeTask != null) {
                    showToast(sendAuthCodeTask.getRet());
                    if (sendAuthCodeTask.getStatus() != 100) {
                        sendCodeButton.setText(R.string.ac_send_code);
                        sendCodeButton.setEnabled(true);
                        cancelCountDown();
                    } else {
                        resetToken = sendAuthCodeTask.getSessionId();
                    }
                }
                break;
            case 512:
                hideLoading();
                // The response message is shown either way, and the screen closes only when the
                // status is 100.
                showToast(resetPasswordTask.getRet());
                if (resetPasswordTask.getStatus() == 100) {
                    finishActivity();
                }
                break;
            // Any task code other than 256 and 512 shows the generic network error.
            default:
                showToast(getString(com.belrefen.zhibo.R.string.gen_network_error));
                break;
        }
    }
}
