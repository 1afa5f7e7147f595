/*
 * Drives a membership purchase from SettingActivity's member card through PayActivity. pay() taps
 * the pay button, waits for the given failure toast and checks that exactly one new order was made
 * for the user. Tests then set that order object's payStatus directly and call billed(). The app
 * reacts by reading the status back through its polling.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.util.AppValidationMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistandin.ApiStandIn;
import de.greenrobot.event.EventBus;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying membership on PayActivity. The Alipay stand-in never pays, so for the paid, refunded
 * and closed outcomes the test sets the order on the server and posts the PayEvent the billing
 * service's success would give.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = reset();
    }

    /** The pay screen with its products listed. */
    private PayActivity payScreen(Intent intent) {
        PayActivity pay = start(PayActivity.class, intent);
        RecyclerView recycler = pay.findViewById(R.id.recycler);
        // Waits until the product list holds three rows before any tap.
        waitFor("products", () -> recycler.getAdapter().getItemCount() == 3);
        return pay;
    }

    /** Taps pay, waits for the given failure toast and returns the order the app made. */
    private ApiStandIn.Order pay(PayActivity pay, String me, String toast) {
        int before = ordersOf(me);
        // Cleared so that an older toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        click(pay.findViewById(R.id.pay_btn));
        waitForToast(toast);
        synchronized (server) {
            assertEquals(before + 1, ordersOf(me));
            // Takes the last of this user's orders in the map's iteration order.
            return server.orders.values().stream().filter(o -> o.user.equals(me))
                    .reduce((a, b) -> b).get();
        }
    }

    private int ordersOf(String me) {
        synchronized (server) {
            return (int) server.orders.values().stream().filter(o -> o.user.equals(me)).count();
        }
    }

    /** What the billing service's success gives PayActivity for an order. */
    private void billed(ApiStandIn.Order order) {
        EventBus.getDefault().post(new PayEvent().setSucceed(true).setOrderNo(order.orderNo));
    }

    @Test
    public void alipayUnpaidThenPaidOrderOpensMembership() {
        String me = loggedIn(newPhone());
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.cvMember));
        PayActivity pay = payScreen(waitForStart(settings, PayActivity.class));
        // The first product row's text includes the price 18.0.
        assertTrue(texts(((RecyclerView) pay.findViewById(R.id.recycler)).getChildAt(0)).contains("18.0"));

        ApiStandIn.Order order = pay(pay, me, "用户取消");
        assertEquals("ALIPAY_APP", order.payType);
        assertEquals("PENDING", order.payStatus);
        assertFalse(AppValidationMgr.isVIP());

        // The order is marked PAID before the event, so the app finds it paid. It shows the
        // success dialog and turns VIP on, and the positive button finishes the screen with
        // RESULT_OK.
        order.payStatus = "PAID";
        billed(order);
        AlertDialog done = (AlertDialog) waitForDialog("开通成功");
        assertTrue(AppValidationMgr.isVIP());
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /** Polling waits through PENDING, then ends on REFUNDED or CLOSED without membership. */
    @Test
    public void pollingEndsOnRefundOrClose() {
        String me = loggedIn(newPhone());
        PayActivity pay = payScreen(null);
        ApiStandIn.Order order = pay(pay, me, "用户取消");
        // Billed while still PENDING, the app shows its syncing dialog and keeps polling until the
        // status becomes REFUNDED.
        billed(order);
        waitForDialog("正在同步支付数据,请稍后...");
        order.payStatus = "REFUNDED";
        waitForDialog("已退款");

        order = pay(pay, me, "用户取消");
        order.payStatus = "CLOSED";
        // A second order is closed before billing; neither outcome grants membership.
        billed(order);
        waitForDialog("交易已关闭");
        assertFalse(AppValidationMgr.isVIP());
    }

    @Test
    public void wechatWithoutTheAppFails() {
        String me = loggedIn(newPhone());
        PayActivity pay = payScreen(null);
        click(pay.findViewById(R.id.ivWechat));
        // Choosing WeChat still creates an order, typed WXPAY_APP, before the toast about the
        // missing app.
        assertEquals("WXPAY_APP", pay(pay, me, "未安装微信").payType);
    }

    /** The member card opens payment only for users without a live VIP feature. */
    @Test
    public void memberCardOnlyForNonVip() {
        // A VIP user with a null end date counts as VIP, so the card starts nothing. A second
        // user's end is 2 s ahead, and once the clock passes it the card opens PayActivity.
        loggedIn(AddFriendTest.vip(server, newPhone(), null));
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.cvMember));
        assertNull(shadowOf(settings).getNextStartedActivity());

        long end = System.currentTimeMillis() + 2000;
        loggedIn(AddFriendTest.vip(server, newPhone(), end));
        assertTrue(AppValidationMgr.isVIP());
        waitFor("membership end", () -> System.currentTimeMillis() > end);
        settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.cvMember));
        waitForStart(settings, PayActivity.class);
    }
}
