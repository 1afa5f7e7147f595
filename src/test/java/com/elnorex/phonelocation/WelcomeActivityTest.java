/*
 * Checks how WelcomeActivity, the splash, routes: the consent dialog, the config request and any
 * stored credentials decide whether it opens LoginActivity or MainActivity, or stays with a toast.
 * Each test resets the server first, and tests that change its config put the default back in a
 * finally block.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apistandin.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void consentThenConfigRoutesToLogin() {
        WelcomeActivity activity = start(WelcomeActivity.class);
        Dialog consent = waitForDialog("同意");
        // tvPrimary agrees; the splash then requests the config and, after routing, finishes
        // itself.
        click(consent.findViewById(R.id.tvPrimary));
        waitForStart(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** Rejecting the consent dialog closes the splash without routing anywhere. */
    @Test
    public void rejectClosesSplash() {
        WelcomeActivity activity = start(WelcomeActivity.class);
        click(waitForDialog("同意").findViewById(R.id.tvSecondary));
        assertTrue(activity.isFinishing());
        // Two seconds of looper time let any routing posted with a delay run, so a null next
        // intent means none was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A consented user with stored credentials is logged in again and lands on the main screen. */
    @Test
    public void storedCredentialsRouteToMain() {
        String phone = account(newPhone());
        // Consent already given and credentials stored, so the splash skips the dialog and logs in
        // with them.
        SharePreferenceUtils.put("is_read_protocol", true);
        CacheUtils.setUserNamePassword(phone, "abc123");
        WelcomeActivity activity = start(WelcomeActivity.class);
        waitForStart(activity, MainActivity.class);
        assertEquals(phone, CacheUtils.getLoginData().getUserName());
    }

    /** The need_sms_verification_code flag from the config decides which register screen the login screen opens. */
    @Test
    public void configChoosesSmsRegistration() {
        ApiStandIn server = server();
        synchronized (server) {
            // Changed before the splash starts, since the login screen reads the flag from the
            // config the splash fetches.
            server.config.put("need_sms_verification_code", "true");
        }
        try {
            WelcomeActivity activity = start(WelcomeActivity.class);
            click(waitForDialog("同意").findViewById(R.id.tvPrimary));
            LoginActivity login = start(LoginActivity.class, waitForStart(activity, LoginActivity.class));
            // tvNowLogin leads to registration; with the flag true it must open
            // RegisterSmsActivity.
            click(login.findViewById(R.id.tvNowLogin));
            assertEquals(RegisterSmsActivity.class.getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            synchronized (server) {
                // Put back to the server's default of false even when the test fails.
                server.config.put("need_sms_verification_code", "false");
            }
        }
    }

    /** Rule: without network, or when the config request fails, the splash only toasts and stays. */
    @Test
    public void configFailureToastsAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection, so it toasts instead of
        // requesting.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity offline = start(WelcomeActivity.class);
        click(waitForDialog("同意").findViewById(R.id.tvPrimary));
        waitForToast("网络未打开，请打开网络重试");
        shadowOf(cm).setActiveNetworkInfo(network);
        // Requests then go to /gone/api/..., a path the server answers with 404, so the config
        // request fails while the network is up.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server().port() + "/gone/");
        WelcomeActivity failed;
        try {
            failed = start(WelcomeActivity.class);
            waitForToast("请求配置失败，请重新打开App");
        } finally {
            server();
        }
        // After two more seconds neither splash may have started another screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }
}
