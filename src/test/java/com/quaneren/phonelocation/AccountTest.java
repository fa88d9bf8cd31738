/*
 * Robolectric tests of registration, login, auto-login and expired-login handling. They drive the
 * real activities against the test server through helpers such as SERVER, service(), register(),
 * waitFor and toast(). Each test builds an activity, fills in its fields and clicks. It then waits
 * for the asynchronous calls to finish before checking toasts, field errors, the next activity
 * started and the cached login data.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneren.phonelocation.activity.LoginActivity;
import com.quaneren.phonelocation.activity.RegisterActivity;
import com.quaneren.phonelocation.activity.WelcomeActivity;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.common.dto.LoginDto;
import com.quaneren.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Returns only once the send-code button is enabled, so tests never click while the screen is
     * still getting ready.
     */
    private RegisterActivity openRegister() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.tvGetSmsCode).isEnabled());
        return activity;
    }

    /**
     * Fills in phone, password and confirmation and ticks the agreement box, so a case fails only
     * on the input it changes.
     */
    private static void fill(Activity activity, String phone, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(password);
        ((EditText) activity.findViewById(R.id.con_edt)).setText(confirm);
        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(true);
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity activity = openRegister();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llVerificationCode).getVisibility());
        // A fresh phone number in each test keeps the tests independent of numbers already
        // registered.
        String phone = newPhone();
        fill(activity, phone, "abc123", "abc123");
        TextView send = activity.findViewById(R.id.tvGetSmsCode);
        send.performClick();
        // Once the code has been sent, the button text turns into a countdown ending in 秒后重发, and
        // the button stays disabled while the countdown runs.
        waitFor(() -> send.getText().toString().endsWith("秒后重发"));
        assertFalse(send.isEnabled());
        ((EditText) activity.findViewById(R.id.etSmsCode)).setText(SERVER.lastSmsCode(phone));
        activity.findViewById(R.id.tvRegister).performClick();
        waitFor(activity::isFinishing);
        assertEquals("注册成功!", toast());
        // Logging in through the service directly proves that the account exists with that
        // password.
        assertTrue(service().login(new LoginDto(phone, "abc123")).success());
    }

    @Test
    public void registerWithoutCodeWhenTheServerAsksNone() {
        // When the server needs no SMS code, the screen hides the code row and registration
        // succeeds with the code field left empty.
        SERVER.setNeedSmsCode(false);
        RegisterActivity activity = openRegister();
        assertEquals(View.GONE, activity.findViewById(R.id.llVerificationCode).getVisibility());
        String phone = newPhone();
        fill(activity, phone, "abc123", "abc123");
        activity.findViewById(R.id.tvRegister).performClick();
        waitFor(activity::isFinishing);
        assertTrue(service().login(new LoginDto(phone, "abc123")).success());
    }

    @Test
    public void registerChecksInputInOrderAndShowsTheServersMessage() {
        RegisterActivity activity = openRegister();
        EditText password = activity.findViewById(R.id.pwd_edt);
        EditText code = activity.findViewById(R.id.etSmsCode);
        // In each case the earlier checks pass and one check fails, so the expected message also
        // fixes the order of the checks. For example, code "12" gets past the empty-code check but
        // fails as a wrong code, before any password rule is checked. Entries that start with
        // error: are compared with the password field's error instead of a toast.
        String[][] cases = {
                // phone, code, password, confirm, toast or error on the password field
                {"", "1234", "abc123", "abc123", "手机号码不能为空"},
                {"13912345678", "", "abc123", "abc123", "请输入验证码"},
                {"13912345678", "12", "abc123", "abc123", "验证码错误"},
                {"13912345678", "1234", "abc12", "abc12", "error:密码长度不能少于6位"},
                {"13912345678", "1234", "abcdefgh123456789", "abcdefgh123456789", "error:密码长度不能超过16位"},
                {"12345678901", "1234", "abc123", "abc123", "用户名只能输入手机号码"},
                {"13912345678", "1234", "abc_123", "abc_123", "密码只能输入字母和数字"},
                {"13912345678", "1234", "abc123", "abc124", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            // Toast and field error are cleared each round so that a message left over from the
            // previous case can't pass for this one.
            ShadowToast.reset();
            password.setError(null);
            fill(activity, c[0], c[2], c[3]);
            code.setText(c[1]);
            activity.findViewById(R.id.tvRegister).performClick();
            String shown = c[4].startsWith("error:") ? "error:" + password.getError() : toast();
            assertEquals(c[4], shown);
        }
        // A phone registered beforehand makes the server refuse; the screen must show the server's
        // message and stay open.
        String taken = register();
        fill(activity, taken, "abc123", "abc123");
        code.setText("1234");
        activity.findViewById(R.id.tvRegister).performClick();
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertFalse(activity.isFinishing());
    }

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void loginOpensMainOrShowsWhyAndClearsThePassword() {
        String phone = register();
        LoginActivity activity = openLogin();
        EditText user = activity.findViewById(R.id.account_edt);
        EditText password = activity.findViewById(R.id.pwd_edt);
        user.setText(phone);
        password.setText("abc123");
        activity.findViewById(R.id.ivLogin).performClick();
        // With the agreement box unticked, login stops at once with a toast, before any field is
        // checked.
        assertEquals("请您勾选已阅读并同意《用户协议》和《隐私政策》", toast());
        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(true);
        // As with registration, the first check that fails decides the toast shown, so the rows
        // are ordered by the order of the checks.
        String[][] cases = {
                {"", "abc123", "手机号码不能为空"},
                {phone, "", "密码不能为空"},
                {"13912", "abc123", "用户名长度不能少于6位"},
                {phone, "abc12", "密码长度不能少于6位"},
                {phone, "abcdefgh123456789", "密码长度不能超过16位"},
                {"12345678901", "abc123", "用户名只能输入手机号码"},
                {phone, "abc_123", "密码只能输入字母和数字"},
        };
        for (String[] c : cases) {
            user.setText(c[0]);
            password.setText(c[1]);
            activity.findViewById(R.id.ivLogin).performClick();
            assertEquals(c[2], toast());
        }
        user.setText(phone);
        password.setText("abc999");
        activity.findViewById(R.id.ivLogin).performClick();
        waitFor(() -> "用户名或密码错误".equals(toast()));
        // When the server rejects the password, the password field is cleared for the user to type
        // it again.
        assertEquals("", password.getText().toString());
        // The register screen opened over it shows its loading dialog on its own window.
        RegisterActivity register = openRegister();
        // The dialog's context unwraps to the register activity, not to the login activity that is
        // still alive underneath it.
        assertSame(register, ((ContextWrapper) latestDialog().getContext()).getBaseContext());

        // Marks the protocol as read, as autoLogin also does, before the login that must reach
        // MainActivity.
        SharePreferenceUtils.put("is_read_protocol", true);
        password.setText("abc123");
        activity.findViewById(R.id.ivLogin).performClick();
        waitFor(activity::isFinishing);
        // getNextStartedActivity shows which screen the login started, and the cached login data
        // must then hold the phone that logged in.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, CacheUtils.getLoginData().getUserName());
    }

    /**
     * Stores the protocol flag and the account as an earlier session would, starts the welcome
     * screen and returns the class of the screen it moves on to. The main looper is advanced 100
     * ms at each check so that delayed main-thread work gets run.
     */
    private String autoLogin(String phone, String password) {
        SharePreferenceUtils.put("is_read_protocol", true);
        CacheUtils.setUserNamePassword(phone, password);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void autoLoginWithTheSavedAccount() {
        String phone = register();
        assertEquals(MainActivity.class.getName(), autoLogin(phone, "abc123"));
        // The same saved phone with a wrong password falls back to the login screen.
        assertEquals(LoginActivity.class.getName(), autoLogin(phone, "abc999"));
    }

    @Test
    public void anExpiredLoginShowsItsMessage() {
        registerAndLogin();
        // A second login elsewhere replaces this phone's token.
        service().login(new LoginDto(CacheUtils.getLoginData().getUserName(), "abc123"));
        MainActivity activity = openMain();
        // The pending friend requests are asked for 2 s after the start.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "登录失效，请退出重新登录！".equals(toast());
        });
        // Clearing the toast makes the second wait prove that opening the friends tab shows the
        // message again on its own.
        ShadowToast.reset();
        openFriendsTab(activity);
        waitFor(() -> "登录失效，请退出重新登录！".equals(toast()));
    }
}
