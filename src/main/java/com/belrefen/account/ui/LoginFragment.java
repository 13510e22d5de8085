/*
 * Login screen that checks the identity and password, then sends a LoginRequest tagged with task
 * code 1. On status 100 with a non-null user, it copies the user into the User singleton, passes
 * session data to GDStatistic, resets refresh times and finishes the activity. A user who is not
 * enabled also gets AccountActivity type 2's sibling flow: AccountActivity is started with type 17
 * first. The title bar's text button opens AccountActivity type 2 and finishes this screen. The
 * forgot-password button opens type 3 on top of it, and the other-login link opens dialog type 22.
 */
package com.belrefen.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrefen.model.User;
import com.belrefen.request.LoginRequest;
import com.belrefen.common.framework.TitleBarFragment;
import com.belrefen.common.util.AnalyticsUtils;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.gdstatistic.data.BaseInfo;
import com.belrefen.user.UserPrefs;
import com.belrefen.util.AppController;
import com.belrefen.util.net.EventReceiver;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.R;
import com.umeng.message.PushAgent;

/**
 * 登录界面
 * 
 */
public class LoginFragment extends TitleBarFragment implements EventReceiver {

    private Button           loginButton;
    private Button           forgetPasswordButton;
    private ErasableEditText identifyEdit;
    private EditText         passwordEdit;

    /**
     * The request is kept so that onTaskResult can read the user and status and onRelease can
     * close it.
     */
    protected LoginRequest   loginTask;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fragment_login;
    }

    @Override
    public void initData() {
        super.initData();
        createBackButton();
        setTitle(getString(R.string.ac_login));
        // The text button is labelled with ac_register, and its clicks arrive as gen_btn_topright
        // in onClick.
        createTextButton(R.string.ac_register).setOnClickListener(this);

        identifyEdit = (ErasableEditText) rootView.findViewById(R.id.identifyEditText);
        passwordEdit = (EditText) rootView.findViewById(R.id.passwdEditText);

        loginButton = (Button) rootView.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);
        forgetPasswordButton = (Button) rootView.findViewById(R.id.forgetPasswdBtn);
		forgetPasswordButton.setOnClickListener(this);
		rootView.findViewById(R.id.otherLogin).setOnClickListener(this);

		// The phone saved from the last login is prefilled into the identity field when one
		// exists.
		String lastLoginPhone = UserPrefs.getPhone(activity);
		if (!TextUtils.isEmpty(lastLoginPhone))
			identifyEdit.setText(lastLoginPhone);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.belrefen.gensee.R.id.gen_btn_topleft:
            CommonUtils.hideKeyboard(activity);
            finishActivity();
            break;
        case com.belrefen.gensee.R.id.gen_btn_topright:
            // This screen is finished right after the new one starts, so it is replaced rather
            // than left beneath.
            AccountActivity.start(activity, (short) 2);
            finishActivity();
            break;
        case R.id.forgetPasswdBtn:
            // This screen is not finished here, so login stays underneath the password-reset
            // screen.
            AccountActivity.start(activity, (short) 3);
            break;
		case R.id.otherLogin:
			CustomDialogActivity.start(activity, (short) 22);
			break;
        case R.id.loginBtn:
            String identity = identifyEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            if (TextUtils.isEmpty(identity)) {
                showToast(R.string.ac_err_no_id);
                return;
            } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                showToast(R.string.ac_err_passwd);
                return;
            }

            AnalyticsUtils.recordAccountStats(activity, "login");
            doLogin(identity, password);
        }
    }
    
    private void doLogin(String identity, String password) {
        showLoading();
        // Along with the credentials, the request carries the device id and the push registration
        // id. Task code 1 selects the branch in onTaskResult.
        loginTask = new LoginRequest(identity, password, CommonUtils.getDeviceId(activity),
                PushAgent.getInstance(activity).getRegistrationId(), this, (short) 1);
        loginTask.start();
    }

    @Override
    public void onTaskResult(short taskCode) {
        switch (taskCode) {
        case 1:
            hideLoading();
            // If there is no request to read, nothing happens and no message is shown.
            if (loginTask == null) {
                return;
            } else if (loginTask.getStatus() == 100) {
                User user = loginTask.getUser();
                Logger.debug("user = " + user);
                // A status of 100 with no user is treated like an unknown identity.
                if (user != null) {
                    User.getInstance().updateUser(activity, user);
                    setListener(User.getInstance());
                    // When the updated singleton is not enabled, AccountActivity type 17 is
                    // started before this screen finishes.
                    if(!User.getInstance().isEnabled())
                    {
                        AccountActivity.start(activity, (short) 17);
                    }
                    // 登录成功，登录状态改变，设置BaseInfo
                    AccountActivity.initFragment();
                    AppController.getInstance().setRefreshTime(0, false);
                    AppController.getInstance().setRefreshTime(2, false);
                    AppController.getInstance().setRefreshTime(3, false);
                    finishActivity();
                } else {
                    showToast(R.string.ac_err_no_id);
                }
            } else {
                // On a status other than 100, the message text from the response is shown.
                showToast(loginTask.getRet());
            }
        }
    }

    /**
     * Passes statistics data only when the student id is 1 or more. The id becomes a string by
     * concatenation, so 42 becomes "42", and the model, category and source names are fixed.
     */
    private void setListener(User mUser) {
        if (mUser.getStudentId() >= 1) {
            BaseInfo info = new BaseInfo();
            info.setStudentId("" + mUser.getStudentId());
            info.setSessionId(mUser.getSessionId());
            info.setModelName("tiku");
            info.setCategoryName("exams.example");
            info.setOperation("");
            info.setSourceName("android");
            GDStatistic.notifyChangeBaseData(info);
        }
    }

    @Override
    public void onRelease() {
        CommonUtils.closeAll(loginTask);
    }
}
