/*
 * Tests follow requests, their answers and SOS alerts, both through the message tab and through
 * JPush messages fed straight into JpushManager. request() and sos() seed the ApiStandIn server
 * under its lock. The tests then poll the fields of the seeded objects with waitFor, waiting for
 * the app to change them. push() wraps a type and raw JSON data into the message the app parses.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.SosLocationFriendActivity;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.MessageFragment;
import com.gta.utils.thirdParty.jPush.JpushManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import apistandin.ApiStandIn;
import apistandin.ApiStandIn.Request;
import apistandin.ApiStandIn.Sos;

import static com.elnorex.phonelocation.AppDriver.*;
import static com.elnorex.phonelocation.FriendFragmentTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = reset();
    }

    /** Server setup: from asks to follow me. */
    private Request request(String from, String me, String status) {
        // account(from) registers the sender. The status is set after construction, so each caller
        // picks PENDING, DENIED and the like.
        Request r = new Request(nextId(), account(from), me, "", System.currentTimeMillis());
        r.requestStatus = status;
        synchronized (server) {
            server.requests.add(r);
        }
        return r;
    }

    /** Server setup: sender is in SOS (or safe again) and has me as emergency contact. */
    private void sos(String sender, String me, boolean safe) {
        // The sender follows me and marks me as emergency contact. A safe SOS starts 60 s back and
        // ends 1000 ms after it began, while a live one starts now. The sender's location list is
        // replaced by a single point at 30.28, 120.16, stamped at the help time.
        follow(sender, me, "").emergency = true;
        Sos s = new Sos(sender, System.currentTimeMillis() - (safe ? 60000 : 0));
        synchronized (server) {
            server.locations.put(sender, new ArrayList<>(Collections.singletonList(
                    new ApiStandIn.Location(sender, 30.28, 120.16, "杭州", "wifi", s.helpTime))));
            if (safe) {
                s.status = "SAFE";
                s.safeTime = s.helpTime + 1000;
            }
            server.sosList.add(s);
        }
    }

    private static void push(String type, String json) {
        // json goes in unquoted as the data value, so it must itself be valid JSON.
        JpushManager.getInstance().deliver("", "{\"type\":\"" + type + "\",\"data\":" + json + "}");
    }

    @Test
    public void startDialogsAnswerPendingRequests() {
        String me = loggedIn(newPhone()), a = newPhone(), b = newPhone();
        Request ra = request(a, me, "PENDING"), rb = request(b, me, "PENDING");
        // Opening the main screen with two pending requests shows one answer dialog per request,
        // a's first. Confirm sets ACCEPT and makes a follow me; cancel sets DENIED.
        main();
        click(waitForDialog(a + "正在请求关注你").findViewById(R.id.tvConfirm));
        click(waitForDialog(b + "正在请求关注你").findViewById(R.id.tvCancel));
        waitFor("answers", () -> ra.requestStatus.equals("ACCEPT") && rb.requestStatus.equals("DENIED"));
        synchronized (server) {
            assertTrue(server.friendships.stream().anyMatch(f -> f.follower.equals(a) && f.userName.equals(me)));
        }
    }

    @Test
    public void messageTabAnswersPendingRowOnly() {
        String me = loggedIn(newPhone()), a = newPhone(), c = newPhone();
        MainActivity main = main();
        // The requests are added after the main screen is open, so no start dialogs appear. The
        // tab then loads both rows, and the pending one from a is listed first even though c's was
        // added earlier.
        request(c, me, "DENIED");
        Request ra = request(a, me, "PENDING");
        click(main.findViewById(R.id.llMessage));
        RecyclerView list = fragmentView(main, MessageFragment.class).findViewById(R.id.recyclerFriendRequest);
        waitFor("rows", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list), texts(list).startsWith(a + " 请求关注你\n"));
        Dialog before = ShadowDialog.getLatestDialog();
        // Row 1 is the denied request, and tapping it must not open a dialog.
        click(row(list, 1, R.id.itemRoot));
        assertSame("an answered row opens nothing", before, ShadowDialog.getLatestDialog());
        click(row(list, 0, R.id.itemRoot));
        click(waitForDialog(a + "正在请求关注你").findViewById(R.id.tvConfirm));
        waitFor("list refresh", () -> texts(list).contains("已同意"));
        assertEquals("ACCEPT", ra.requestStatus);
    }

    @Test
    public void loadMoreAppendsRequests() {
        String me = loggedIn(newPhone());
        // 21 requests fill a first page of 20; autoLoadMore must append the 21st.
        for (int i = 0; i < 21; i++) request(newPhone(), me, "DENIED");
        MainActivity main = main();
        click(main.findViewById(R.id.llMessage));
        View page = fragmentView(main, MessageFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerFriendRequest);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) page.findViewById(R.id.swipeToLoadLayout)).autoLoadMore();
        waitFor("both pages", () -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void requestPushAnsweredOnAnyScreen() {
        String me = loggedIn(newPhone()), a = newPhone();
        Request ra = request(a, me, "PENDING");
        // Any screen will do, since the answer dialog comes from the push and not from the message
        // tab.
        start(AboutActivity.class);
        push("request", "{\"id\":" + ra.id + ",\"userName\":\"" + a + "\",\"requestStatus\":\"PENDING\"}");
        click(waitForDialog(a + "正在请求关注你").findViewById(R.id.tvConfirm));
        waitFor("accepted", () -> ra.requestStatus.equals("ACCEPT"));
    }

    @Test
    public void answerPushToldAndFriendListRefreshed() {
        String me = loggedIn(newPhone()), a = newPhone(), b = newPhone();
        MainActivity main = main();
        click(main.findViewById(R.id.tvFriend));
        RecyclerView list = fragmentView(main, FriendFragment.class).findViewById(R.id.recycler);
        // Waits for the first friend load to end, so the friendship added next can reach the list
        // only through the refresh the answer push triggers.
        waitFor("first load", () -> !ShadowDialog.getLatestDialog().isShowing());
        follow(me, a, "");
        // An ACCEPT answer gets a dialog naming the friend, and confirming it reloads the list to
        // the one new friend. A DENIED answer gets its own dialog.
        push("answer", "{\"id\":1,\"userName\":\"" + me + "\",\"otherUserName\":\"" + a + "\",\"requestStatus\":\"ACCEPT\"}");
        click(waitForDialog("你的关注请求已被(" + a + ")通过").findViewById(R.id.tvConfirm));
        waitFor("friend row", () -> list.getAdapter().getItemCount() == 1);
        push("answer", "{\"id\":2,\"userName\":\"" + me + "\",\"otherUserName\":\"" + b + "\",\"requestStatus\":\"DENIED\"}");
        waitForDialog("你的关注请求已被(" + b + ")拒绝");
    }

    @Test
    public void sosPushOpensSenderLocationAndSafePushTells() {
        String me = loggedIn(newPhone()), a = newPhone();
        sos(a, me, false);
        MainActivity main = main();
        push("sos", "{\"userName\":\"" + a + "\"}");
        // Confirming the SOS dialog opens SosLocationFriendActivity, whose map shows the sender's
        // seeded point at latitude 30.28. A later safe push shows a dialog naming the sender.
        click(waitForDialog(a + "正在向你求助").findViewById(R.id.tvConfirm));
        Intent next = waitForStart(main, SosLocationFriendActivity.class);
        SosLocationFriendActivity where = start(SosLocationFriendActivity.class, next);
        MapView map = where.findViewById(R.id.bmapView);
        waitFor("marker", () -> !map.getMap().getOverlays().isEmpty());
        assertEquals(30.28, ((Marker) map.getMap().getOverlays().get(0)).getPosition().latitude, 1e-6);
        push("safe", "{\"userName\":\"" + a + "\"}");
        waitForDialog(a + "已安全");
    }

    @Test
    public void sosTabListsReceivedSos() {
        String me = loggedIn(newPhone()), a = newPhone(), b = newPhone();
        // b's SOS is safe and a's is live. a's row comes first, and b's text has two spaces before
        // the safe state. Tapping a's row passes a's number in extra_bean.
        sos(b, me, true);
        sos(a, me, false);
        MainActivity main = main();
        click(main.findViewById(R.id.llMessage));
        click(main.findViewById(R.id.tvSosMessage));
        RecyclerView list = main.findViewById(R.id.recyclerViewSos);
        waitFor("rows", () -> list.getAdapter().getItemCount() == 2);
        String rows = texts(list);
        assertTrue(rows, rows.startsWith(a + " 正在向你求助\n") && rows.contains(b + "  已安全"));
        click(row(list, 0, R.id.itemRoot));
        assertEquals(a, waitForStart(main, SosLocationFriendActivity.class).getStringExtra("extra_bean"));
    }
}
