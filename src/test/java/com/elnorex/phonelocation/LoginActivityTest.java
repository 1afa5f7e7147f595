/*
 * Tests LoginActivity against a reset server in two ways. One is the server's password check
 * through to the main screen. The other is the order of the screen's local input checks. login()
 * fills both fields and taps the login button. check() reads the latest toast straight after that
 * tap, so it relies on each validation toast appearing during the click itself.
 */
package com.elnorex.phonelocation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // reset() runs before the activity starts, so the activity begins on a cleared server.
        reset();
        activity = start(LoginActivity.class);
    }

    /** A wrong password gets the server's message and is cleared; the right one opens the main screen. */
    @Test
    public void logInOpensMainScreen() {
        String phone = account(newPhone());
        EditText password = activity.findViewById(R.id.pwd_edt);
        login(phone, "abc124");
        waitForToast("用户名或密码错误");
        // After the server refuses the password, the password field is emptied.
        assertEquals("", password.getText().toString());
        login(phone, "abc123");
        waitForStart(activity, MainActivity.class);
        // A successful login stores the user name in CacheUtils.
        assertEquals(phone, CacheUtils.getUserPassword().getUserName());
    }

    /** Rule: onLogin's checks in order; each input also breaks the checks after the one it should fail. */
    @Test
    public void loginInputChecks() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, even empty fields get the network toast, so that check comes
        // first; the saved network info is restored for the rest.
        shadowOf(cm).setActiveNetworkInfo(null);
        check("", "", "请连接网络");
        shadowOf(cm).setActiveNetworkInfo(network);
        check("", "", activity.getString(R.string.username_not_null));
        check("12345", "", activity.getString(R.string.password_not_null));
        // Each input passes the checks before its target and fails it. With 12345, the 5-character
        // name is too short, though ab! would fail too. abcdefghij!1234567 is 18 characters, over
        // 16. 12345678901 passes the length check but fails the phone-number rule. A fresh number
        // with abc!23 fails only on the ! character.
        check("12345", "ab!", activity.getString(R.string.username_length_not_short_six));
        check("abcdef", "ab!", activity.getString(R.string.password_length_not_short_six));
        check("abcdef", "abcdefghij!1234567", activity.getString(R.string.password_length_not_long_sixteen));
        check("12345678901", "abc!23", activity.getString(R.string.username_only_input_phone_number));
        check(newPhone(), "abc!23", activity.getString(R.string.password_only_input_char_and_number));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(password);
        click(activity.findViewById(R.id.ivLogin));
    }

    private void check(String phone, String password, String toast) {
        login(phone, password);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
