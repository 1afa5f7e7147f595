/*
 * Drives the SOS flow on SOSActivity: a countdown, the SOS then sent to the server, and the safe
 * action that ends it. Each check compares the app's is_sos preference with the status the server
 * keeps for the phone in sosList. Time moves only by idling Robolectric's main looper, so
 * countdown ticks run at fixed points. Server state is read under the server's lock because its
 * request threads change it.
 */
package com.elnorex.phonelocation;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.SOSActivity;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apistandin.ApiStandIn;

import static android.Manifest.permission.CALL_PHONE;
import static com.elnorex.phonelocation.AppDriver.*;
import static com.elnorex.phonelocation.FriendFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SosTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = reset();
    }

    /**
     * Status of the first SOS in sosList from this phone, or null if none reached the server; the
     * server keeps PENDING until sendIsafe sets SAFE.
     */
    private String sosStatus(String me) {
        synchronized (server) {
            return server.sosList.stream().filter(s -> s.userName.equals(me)).map(s -> s.status)
                    .findFirst().orElse(null);
        }
    }

    private static boolean isSos() {
        return (Boolean) SharePreferenceUtils.get("is_sos", false);
    }

    private static void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void waitRaised(String me, SOSActivity sos) {
        // Both must hold: the server has a PENDING SOS and the button label has switched to 我已安全.
        waitFor("SOS on the server", () -> "PENDING".equals(sosStatus(me)));
        waitFor("safe button", () -> "我已安全".equals(((TextView) sos.findViewById(R.id.tvCancelAndSafety)).getText()));
    }

    @Test
    public void countdownRaisesSosCallsPoliceAndMarksSafe() {
        String me = loggedIn(newPhone());
        MainActivity main = main();
        click(main.findViewById(R.id.llDiscover));
        click(main.findViewById(R.id.tvSos));
        click(main.findViewById(R.id.tvSosRequest));
        SOSActivity sos = start(SOSActivity.class, waitForStart(main, SOSActivity.class));
        waitSeconds(5);
        // Five seconds in, the countdown is still running, so no sendSos may have reached the
        // server yet.
        assertNull("nothing sent during the countdown", sosStatus(me));
        // ACTION_CALL needs CALL_PHONE, so it is granted before the call button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        click(sos.findViewById(R.id.tvCallPolice));
        Intent call = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
        waitRaised(me, sos);
        assertTrue(isSos());
        click(sos.findViewById(R.id.tvCancelAndSafety));
        waitForToast("成功");
        assertEquals("SAFE", sosStatus(me));
        assertFalse(isSos());
        assertTrue(sos.isFinishing());
    }

    @Test
    public void sosStateSurvivesUntilSafeSucceeds() {
        String me = loggedIn(newPhone());
        SOSActivity cancelled = start(SOSActivity.class);
        waitSeconds(5);
        // Cancelling during the countdown must finish the screen, freeze tvCountDown over seven
        // more seconds and send nothing.
        click(cancelled.findViewById(R.id.tvCancelAndSafety));
        assertTrue(cancelled.isFinishing());
        TextView count = cancelled.findViewById(R.id.tvCountDown);
        String left = count.getText().toString();
        waitSeconds(7);
        assertEquals("the countdown stops", left, count.getText().toString());
        assertNull("cancel before the end sends nothing", sosStatus(me));
        assertFalse(isSos());

        SOSActivity sos = start(SOSActivity.class);
        waitRaised(me, sos);
        // Back is refused while an SOS is pending; the toast asks the user to set the safe state
        // first.
        sos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast("请将状态设置我已安全");
        assertFalse("back is blocked", sos.isFinishing());

        MainActivity main = main();
        // With is_sos still set, the main screen reopens SOSActivity, already showing the safe
        // button.
        SOSActivity again = start(SOSActivity.class, waitForStart(main, SOSActivity.class));
        assertEquals("我已安全", ((TextView) again.findViewById(R.id.tvCancelAndSafety)).getText().toString());
        // Nothing normally listens on loopback port 1, so the sendIsafe call fails with a network
        // error.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        click(again.findViewById(R.id.tvCancelAndSafety));
        waitForToast("网络异常");
        // A failed safe call must leave is_sos set, the screen open and the server's SOS still
        // PENDING.
        assertTrue("a failed safe keeps the SOS", isSos() && !again.isFinishing());
        assertEquals("PENDING", sosStatus(me));
    }
}
