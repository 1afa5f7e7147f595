/*
 * Covers the friend tab: listing followed people, paging with refresh and load-more, deleting
 * through a confirm dialog, and the expired-login toast. The static helpers follow, friendSetting,
 * row and nextId are imported by EmergencyContactTest too, so they build server state and screens
 * without needing an instance. follow writes Friendship records straight into the server's shared
 * state under its lock. Each test then drives the UI and waits on adapter counts, since replies
 * arrive asynchronously.
 */
package com.elnorex.phonelocation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnorex.phonelocation.activity.FriendSettingActivity;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import apistandin.ApiStandIn;
import apistandin.ApiStandIn.Friendship;

import static com.elnorex.phonelocation.AppDriver.*;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {
    /**
     * Starts at 2^40 = 1099511627776 and only counts up, so friendship ids are unique across all
     * tests in one JVM.
     */
    private static final AtomicLong IDS = new AtomicLong(1L << 40);
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = reset();
    }

    /** Server setup: follower follows user (an accepted request). */
    static Friendship follow(String follower, String user, String remark) {
        ApiStandIn s = server();
        // account creates the followed user on the server and returns the phone number, which
        // becomes the friendship's user name.
        Friendship f = new Friendship(nextId(), follower, account(user), remark);
        // Every access to the server's collections in these tests holds the server's monitor, so
        // this write does too.
        synchronized (s) {
            s.friendships.add(f);
        }
        return f;
    }

    /** MainActivity of a user who granted location before. */
    static MainActivity main() {
        // Granting both location permissions before startup means the screen starts with location
        // access already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        return startMain();
    }

    /** The friend's settings screen as LocationFragment's setting button opens it. */
    static FriendSettingActivity friendSetting(Friendship f) {
        // userName goes in as both the phone extra and the friend user name extra; the remark goes
        // in as the name.
        return start(FriendSettingActivity.class, new Intent().putExtra("extra_phone", f.userName)
                .putExtra("extra_name", f.friendRemark).putExtra("extra_fiend_user_name", f.userName)
                .putExtra("friendshipId", f.friendshipId));
    }

    static long nextId() {
        return IDS.incrementAndGet();
    }

    /** A view in a row, scrolled to and laid out. */
    static View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        // Idling lets the RecyclerView lay out the row it scrolled to. Without that,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private RecyclerView openFriendTab(MainActivity main) {
        click(main.findViewById(R.id.tvFriend));
        return fragmentView(main, FriendFragment.class).findViewById(R.id.recycler);
    }

    @Test
    public void friendTabListsFollowedPeople() {
        String me = loggedIn(newPhone()), named = newPhone(), unnamed = newPhone();
        follow(me, named, "妈妈");
        follow(me, unnamed, "");
        RecyclerView list = openFriendTab(main());
        waitFor("rows", () -> list.getAdapter().getItemCount() == 2);
        String rows = texts(list);
        // A friend with an empty remark is shown with the placeholder text 还未命名 above the number.
        assertTrue(rows, rows.contains("妈妈\n" + named) && rows.contains("还未命名\n" + unnamed));
    }

    @Test
    public void secondPageIsAppendedAndLoadMoreEndsOnLastPage() {
        String me = loggedIn(newPhone());
        // 25 friends with a page size of 20: the first page holds 20 and the second the remaining
        // 5.
        for (int i = 0; i < 25; i++) follow(me, newPhone(), "f" + i);
        MainActivity main = main();
        RecyclerView list = openFriendTab(main);
        SmartRefreshLayout pull = fragmentView(main, FriendFragment.class).findViewById(R.id.swipeToLoadLayout);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        pull.autoLoadMore();
        waitFor("second page", () -> list.getAdapter().getItemCount() == 25);
        // These 20 are added after the short last page. They must not be fetched, because a page
        // shorter than 20 turns load-more off.
        for (int i = 0; i < 20; i++) follow(me, newPhone(), "g" + i);
        pull.autoLoadMore();
        waitFor("no load running", () -> !pull.isLoading());
        assertEquals("load-more is off after the last page", 25, list.getAdapter().getItemCount());
        // Refresh reloads page one (20 of the now 45) and turns load-more back on. The next
        // load-more then reaches 40.
        pull.autoRefresh();
        waitFor("refreshed first page", () -> !pull.isRefreshing());
        assertEquals(20, list.getAdapter().getItemCount());
        pull.autoLoadMore();
        waitFor("load-more on again", () -> list.getAdapter().getItemCount() == 40);
    }

    @Test
    public void deleteFromRowRemovesFriend() {
        String me = loggedIn(newPhone()), gone = newPhone(), kept = newPhone();
        follow(me, gone, "a");
        follow(me, kept, "b");
        RecyclerView list = openFriendTab(main());
        waitFor("rows", () -> list.getAdapter().getItemCount() == 2);
        click(row(list, 0, R.id.tvDelete));
        AlertDialog confirm = (AlertDialog) waitForDialog("是否删除该朋友");
        // Confirming sends the delete, and the list reloads from the server.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("list refresh", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).contains(kept));
        synchronized (server) {
            assertTrue(server.friendships.stream().noneMatch(f -> f.userName.equals(gone)));
        }
    }

    @Test
    public void forgottenTokenShowsLoginExpired() {
        String me = loggedIn(newPhone());
        MainActivity main = main();
        synchronized (server) {
            // Drops every token of this user, so the app's next request is no longer recognised.
            server.tokens.values().removeIf(me::equals);
        }
        // Opening the tab sends the list request, and that request meets the unknown token.
        openFriendTab(main);
        waitForToast("登录失效，请退出重新登录！");
    }
}
