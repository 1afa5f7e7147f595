/*
 * Tests RegisterActivity and RegisterSmsActivity against the ApiStandIn server. It covers a plain
 * registration from the login screen, one with an SMS code read from the server's smsCodes, and
 * the order of the form's local checks. The checks end in the server's refusal of a taken number.
 * fill() sets the three fields on either activity. check() fills them, taps register and reads the
 * latest toast straight away, so validation toasts must appear during the tap.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistandin.ApiStandIn;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = reset();
    }

    /** From the login screen, register with the agreement ticked; the screen closes back to login. */
    @Test
    public void registerReturnsToLogin() {
        LoginActivity login = start(LoginActivity.class);
        // The login screen's tvNowLogin opens registration, and the test runs the started intent
        // by hand.
        click(login.findViewById(R.id.tvNowLogin));
        RegisterActivity activity = start(RegisterActivity.class, waitForStart(login, RegisterActivity.class));
        String phone = newPhone();
        fill(activity, phone, "abc123", "abc123");
        // The agreement checkbox must be ticked, or registration stops at the agreement toast. On
        // success the screen closes and the server stores the password under the number.
        click(activity.findViewById(R.id.checkbox));
        click(activity.findViewById(R.id.ivRegister));
        waitForToast("注册成功!");
        assertTrue(activity.isFinishing());
        synchronized (server) {
            assertEquals("abc123", server.users.get(phone));
        }
    }

    /** Ask for a code, see the countdown, register with the code the server texted. */
    @Test
    public void registerWithSmsCode() {
        RegisterSmsActivity activity = start(RegisterSmsActivity.class);
        String phone = newPhone();
        TextView getCode = activity.findViewById(R.id.tvGetSmsCode);
        fill(activity, phone, "abc123", "abc123");
        click(getCode);
        waitForToast("验证码已发送");
        // During the countdown the button reads digits followed by 秒 and cannot be tapped again.
        assertTrue(getCode.getText().toString().matches("\\d+秒"));
        assertFalse(getCode.isClickable());
        String code;
        synchronized (server) {
            // The code the app must submit is the one the server stored for this number.
            code = server.smsCodes.get(phone);
        }
        ((EditText) activity.findViewById(R.id.etSmsCode)).setText(code);
        click(activity.findViewById(R.id.checkbox));
        click(activity.findViewById(R.id.ivRegister));
        waitForToast("注册成功!");
        assertTrue(activity.isFinishing());
        synchronized (server) {
            assertTrue(server.users.containsKey(phone));
        }
    }

    /**
     * Rule: register()'s checks in order (each input also breaks the later checks), then the
     * server's refusal of a taken number keeps the form open with its message.
     */
    @Test
    public void registerInputChecks() {
        RegisterActivity activity = start(RegisterActivity.class);
        String taken = account(newPhone());
        // Each input passes the earlier checks and fails at its target, which pins their order.
        // ab! is 3 characters, under 6, and abcdefghij!1234567 is 18, over 16. abc!23 passes the
        // length check, so the confirm field's length decides next. abc then fails the
        // phone-number rule, while the taken number passes it. After that the ! in abc!23 fails,
        // then the ! in the confirm field. Then abc123 against abc124 fails the match, and last
        // comes the unticked agreement.
        check(activity, "", "", "", activity.getString(R.string.username_not_null));
        check(activity, "abc", "", "", activity.getString(R.string.password_not_null));
        check(activity, "abc", "ab!", "", activity.getString(R.string.confirm_password_not_null));
        check(activity, "abc", "ab!", "a!", activity.getString(R.string.password_length_not_short_six));
        check(activity, "abc", "abcdefghij!1234567", "a!", activity.getString(R.string.password_length_not_long_sixteen));
        check(activity, "abc", "abc!23", "a!", activity.getString(R.string.confirm_password_length_not_short_six));
        check(activity, "abc", "abc!23", "abcdefghij!1234567", activity.getString(R.string.confirm_password_length_not_long_32));
        check(activity, "abc", "abc!23", "abc!24", activity.getString(R.string.username_only_input_phone_number));
        check(activity, taken, "abc!23", "abc!24", activity.getString(R.string.password_only_input_char_and_number));
        check(activity, taken, "abc123", "abc!24", activity.getString(R.string.confirm_password_only_input_char_and_number));
        check(activity, taken, "abc123", "abc124", activity.getString(R.string.password_compare_fail));
        check(activity, taken, "abc123", "abc123", "请勾选同意《用户协议》与《隐私政策》");
        // With every local check passed, only the server can refuse, and the taken number keeps
        // the form open with its message.
        click(activity.findViewById(R.id.checkbox));
        click(activity.findViewById(R.id.ivRegister));
        waitForToast("该手机号已注册");
        assertFalse(activity.isFinishing());
    }

    private static void fill(Activity activity, String phone, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(password);
        ((EditText) activity.findViewById(R.id.con_edt)).setText(confirm);
    }

    private static void check(Activity activity, String phone, String password, String confirm, String toast) {
        fill(activity, phone, password, confirm);
        click(activity.findViewById(R.id.ivRegister));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
