/*
 * Robolectric tests of the friend tab's add button against the ApiStandIn server that reset()
 * returns before each test. Accounts use fresh numbers from newPhone(). vip() seeds a feature on
 * the server before loggedIn, so the gate chooses between PayActivity and the tip-then-request
 * dialogs. Outcomes are checked through toasts and the server's recorded requests.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import apistandin.ApiStandIn;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;

/** Sending a follow request from the 朋友在哪 tab, and the VIP gate in front of it. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = reset();
    }

    /** A VIP feature on the server (expireTime null: no end), so the next login carries it. */
    static String vip(ApiStandIn server, String phone, Long expireTime) {
        synchronized (server) {
            // put replaces any earlier list for the phone, so the account then holds only this VIP
            // feature; it must run before the login that reads it.
            server.features.put(phone, new ArrayList<>(Collections.singletonList(
                    new ApiStandIn.Feature("VIP", expireTime))));
        }
        return phone;
    }

    private MainActivity friendTab() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.tvFriend));
        return main;
    }

    @Test
    public void nonVipIsSentToPayment() {
        loggedIn(newPhone());
        MainActivity main = friendTab();
        click(main.findViewById(R.id.addFriend));
        // Without a VIP feature the add button opens payment instead of any dialog.
        waitForStart(main, PayActivity.class);
    }

    /** Opens the add dialog as a VIP: the tip (shown to VIPs) is confirmed first. */
    private Dialog addDialog(MainActivity main) {
        click(main.findViewById(R.id.addFriend));
        // VIPs first get this tip; only its positive button leads on to the request dialog.
        AlertDialog tip = (AlertDialog) waitForDialog("需用户双方均安装该APP或付费才可提供定位服务");
        click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        return waitForDialog("发送关注请求");
    }

    private void request(Dialog dialog, String phone) {
        ((EditText) dialog.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.etName)).setText("老王");
        click(dialog.findViewById(R.id.tv_add));
    }

    @Test
    public void vipSendsFollowRequest() {
        // vip() runs as loggedIn's argument, so the feature exists before the login happens.
        String me = loggedIn(vip(server, newPhone(), null));
        // Registered with account(), unlike the bare newPhone() in refusedRequestsKeepTheDialog,
        // which the server answers with the not-installed hint.
        String other = account(newPhone());
        MainActivity main = friendTab();
        Dialog dialog = addDialog(main);
        request(dialog, other);
        waitForToast("成功");
        // Success closes the dialog; every refusal below leaves it open.
        assertFalse(dialog.isShowing());
        synchronized (server) {
            assertTrue(server.requests.stream().anyMatch(r -> r.userName.equals(me)
                    && r.otherUserName.equals(other) && r.remark.equals("老王")));
        }
    }

    /** Bad number: the dialog's own check; no account: the hint; other refusal: its message. */
    @Test
    public void refusedRequestsKeepTheDialog() {
        String me = loggedIn(vip(server, newPhone(), null));
        Dialog dialog = addDialog(friendTab());
        View hint = dialog.findViewById(R.id.tvNotInstall);

        request(dialog, "12345");
        // The local number check toasts before any request is sent, so the latest toast is read
        // without waiting.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        request(dialog, newPhone());
        waitFor("not-installed hint", () -> hint.getVisibility() == View.VISIBLE);
        assertTrue(dialog.isShowing());

        request(dialog, me);
        waitForToast("不能关注自己");
        assertTrue(dialog.isShowing());
        // The self-follow refusal hides the hint that the previous attempt left visible.
        assertNotEquals(View.VISIBLE, hint.getVisibility());
        synchronized (server) {
            // None of the three attempts may leave a request from this account on the server.
            assertTrue(server.requests.stream().noneMatch(r -> r.userName.equals(me)));
        }
    }
}
