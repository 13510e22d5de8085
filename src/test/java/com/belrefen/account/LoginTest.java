package com.belrefen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import backend.Store;

import com.belrefen.account.ui.ForgetPasswordFragment;
import com.belrefen.account.ui.RegisterFragment;
import com.belrefen.account.ui.UserInfoFragment;
import com.belrefen.model.User;
import com.belrefen.user.UserPrefs;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SplashScreenActivity;
import com.sina.statistics.sdk.Constants;
import com.sina.statistics.sdk.DataDao;
import com.sina.statistics.sdk.event.BaseEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Log in, register, forgotten password and third-party login, from the login screen (Account 1), and the complete-profile pages (Account 17) they lead to. */
public class LoginTest extends AcctSteps {

    @Test
    public void logsInWithPhoneAndStartsLoggedInNextTime() {
        final AccountActivity login = open(AccountActivity.class, 1);
        click(login, R.id.loginBtn);
        assertEquals(str(R.string.ac_err_no_id), toast());
        type(login, R.id.identifyEditText, Store.DEMO_PHONE);
        type(login, R.id.passwdEditText, "123");
        click(login, R.id.loginBtn);
        assertEquals(str(R.string.ac_err_passwd), toast());

        type(login, R.id.passwdEditText, Store.DEMO_PASSWORD);
        click(login, R.id.loginBtn);
        waitFor("login", () -> login.isFinishing());
        assertEquals(Store.DEMO_ID, User.getInstance().getStudentId());
        // what the next start loads, and where the splash then goes
        User saved = UserPrefs.loadUser(app);
        assertEquals(Store.DEMO_ID, saved.getStudentId());
        assertEquals(User.getInstance().getSessionId(), saved.getSessionId());
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor("splash", () -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerWordAndUserNameLogsIn() {
        final AccountActivity login = open(AccountActivity.class, 1);
        type(login, R.id.identifyEditText, "xiaohong");
        type(login, R.id.passwdEditText, "1234567");
        click(login, R.id.loginBtn);
        waitFor("refusal", () -> "账号或密码错误".equals(toast()));
        assertFalse(User.getInstance().isLoggedIn());
        synchronized (backend) {
            backend.user(Store.DEMO_ID + 1).workStatus = 0; // her profile is not complete
        }
        type(login, R.id.passwdEditText, "654321");
        click(login, R.id.loginBtn);
        waitFor("login", () -> login.isFinishing());
        assertEquals("学霸小红", User.getInstance().getNickname());
        assertEquals(17, shadowOf(login).getNextStartedActivity().getShortExtra("KEY", (short) 0));
    }

    @Test
    public void registersAndCompletesTheProfileOnTheNextStart() {
        AccountActivity login = open(AccountActivity.class, 1);
        click(login, R.id.gen_btn_topright);
        final AccountActivity reg = next(login, AccountActivity.class);
        assertTrue(page(reg) instanceof RegisterFragment);
        final String phone = "13900139000";
        type(reg, R.id.phoneEditText, phone);
        click(reg, R.id.sendCodeBtn);
        assertFalse(reg.findViewById(R.id.sendCodeBtn).isEnabled());
        waitFor("sms", () -> codeSent());
        type(reg, R.id.codeEditText, backend.lastSmsCode(phone));
        type(reg, R.id.usernameEditText, "newbie");
        type(reg, R.id.passwdEditText, "abc123");
        click(reg, R.id.registerBtn);
        waitFor("register", () -> reg.isFinishing());
        assertTrue(User.getInstance().isLoggedIn());
        synchronized (backend) {
            assertEquals(phone, backend.user(User.getInstance().getStudentId()).phone);
        }
        waitFor("register event", () -> {
            for (BaseEvent e : new DataDao(app).findAll()) {
                if (Constants.REGISTER_EVENT.equals(e.getEventType())) {
                    return true;
                }
            }
            return false;
        });

        // the new profile is incomplete: the next start (its application loads the saved user) opens
        // the complete-profile pages over main
        User.getInstance().loadUser(app);
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor("splash", () -> splash.isFinishing());
        ActivityController<AccountActivity> pages = Robolectric.buildActivity(AccountActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        final AccountActivity wizard = pages.get();
        assertTrue(page(wizard) instanceof UserInfoFragment);
        ViewFlipper flipper = (ViewFlipper) wizard.findViewById(R.id.ac_userinfo_flipper);
        GridView grid = (GridView) wizard.findViewById(R.id.ac_userinfo_locate_grid);
        type(wizard, R.id.ac_userinfo_locate_edittext, "纽约");
        assertEquals(0, grid.getAdapter().getCount());
        type(wizard, R.id.ac_userinfo_locate_edittext, "江");
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        waitFor("avatar page", () -> flipper.getDisplayedChild() == 1);
        click(wizard, R.id.ac_userinfo_skip);
        waitFor("career page", () -> flipper.getDisplayedChild() == 2);
        ((RadioButton) wizard.findViewById(R.id.ac_userinfo_career_radio_1)).setChecked(true);
        waitFor("exam page", () -> flipper.getDisplayedChild() == 3);
        ((RadioButton) wizard.findViewById(R.id.ac_userinfo_exam_radio_2)).setChecked(true);
        waitFor("start page", () -> flipper.getDisplayedChild() == 4);
        click(wizard, R.id.ac_userinfo_open_button);
        waitFor("save", () -> wizard.isFinishing());
        synchronized (backend) {
            Store.User u = backend.user(User.getInstance().getStudentId());
            assertEquals("江苏", u.city);
            assertEquals(1, u.workStatus);
            assertEquals(2, u.timeType);
        }
        // closing the pages shows the registration gift
        pages.pause().stop().destroy();
        Intent gift = shadowOf(wizard).getNextStartedActivity();
        assertEquals(23, gift.getShortExtra("KEY", (short) 0));
        Robolectric.buildActivity(CustomDialogActivity.class, gift).setup();
        waitFor("the gift picture", () -> backend.requests().toString().contains("img/gift_register.png"));
        // and the start after goes to main alone
        User.getInstance().loadUser(app);
        final SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor("splash", () -> again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeButtonCountsDownAndAWrongCodeIsRefused() {
        final AccountActivity reg = open(AccountActivity.class, 2);
        final String phone = "13900139001";
        type(reg, R.id.phoneEditText, "12345");
        click(reg, R.id.sendCodeBtn);
        assertEquals(str(R.string.ac_err_phone), toast());
        type(reg, R.id.phoneEditText, phone);
        click(reg, R.id.sendCodeBtn);
        waitFor("sms", () -> codeSent());
        android.widget.Button send = (android.widget.Button) reg.findViewById(R.id.sendCodeBtn);
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        type(reg, R.id.codeEditText, "000000".equals(backend.lastSmsCode(phone)) ? "111111" : "000000");
        type(reg, R.id.usernameEditText, "newbie");
        type(reg, R.id.passwdEditText, "abc123");
        click(reg, R.id.registerBtn);
        waitFor("refusal", () -> "验证码错误".equals(toast()));
        assertFalse(User.getInstance().isLoggedIn());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals(str(R.string.ac_send_code), send.getText().toString());
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() {
        AccountActivity login = open(AccountActivity.class, 1);
        click(login, R.id.forgetPasswdBtn);
        final AccountActivity forget = next(login, AccountActivity.class);
        assertTrue(page(forget) instanceof ForgetPasswordFragment);
        final String phone = "13800138001";
        type(forget, R.id.et_mobile, phone);
        click(forget, R.id.send_mobile_authcode);
        waitFor("sms", () -> codeSent());
        type(forget, R.id.et_msg, backend.lastSmsCode(phone));
        type(forget, R.id.et_new_pass, "newpass1");
        click(forget, R.id.bt_ok);
        waitFor("reset", () -> forget.isFinishing());
        assertFalse(login.isFinishing());
        synchronized (backend) {
            assertEquals("newpass1", backend.user(Store.DEMO_ID + 1).password);
        }
    }

    @Test
    public void thirdPartyLoginIsCancelledByTheSdkAndTheUserStaysOut() {
        AccountActivity login = open(AccountActivity.class, 1);
        click(login, R.id.otherLogin);
        CustomDialogActivity popup = next(login, CustomDialogActivity.class);
        click(popup, R.id.weixinLoginImgBtn);
        assertEquals(str(R.string.auth_cancel), toast());
        assertFalse(User.getInstance().isLoggedIn());
        assertFalse(backend.requests().toString().contains("otherLogin"));
    }
}
