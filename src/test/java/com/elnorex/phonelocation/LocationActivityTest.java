/*
 * Drives a friend's location screen end to end through the UI against the ApiStandIn server object
 * that reset() returns. setUp logs in a fresh number and makes it follow a second number with the
 * remark 老王. Each test then seeds that friend's points with at() and opens LocationActivity from
 * the friends-tab row, through friendRow() or located(). It then checks the map overlays, toasts,
 * dialogs and the intents the screen starts. Started intents do not run on their own, so tests
 * hand the intent from waitForStart to start() to open the next screen.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.ChangeNameActivity;
import com.elnorex.phonelocation.activity.FriendSettingActivity;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.fragment.FriendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import apistandin.ApiStandIn;

import static com.elnorex.phonelocation.AppDriver.*;
import static com.elnorex.phonelocation.FriendFragmentTest.follow;
import static com.elnorex.phonelocation.HomeFragmentTest.map;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A friend's screen: last location, track, street view, navigation and renaming. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    /**
     * Taken once per test so that at()'s timestamps and the expected time text share one base;
     * secondsAgo 60 gives now - 60000 ms.
     */
    private final long now = System.currentTimeMillis();
    private ApiStandIn server;
    private ApiStandIn.Friendship friendship;
    private String friend;

    @Before
    public void setUp() throws Exception {
        // reset() comes first so the login and the friendship are made on a cleared server; the
        // delete and rename tests later inspect the friendship object kept here.
        server = reset();
        String me = loggedIn(newPhone());
        friend = newPhone();
        friendship = follow(me, friend, "老王");
    }

    /** The friend was located there secondsAgo. */
    private void at(double lat, double lng, int secondsAgo) {
        // Every access to the server's collections in these tests holds its lock. computeIfAbsent
        // makes the friend's list on the first point, and points are appended in call order, so
        // the last at() call gives the friend's last point. The address ends with the latitude, so
        // lat 39.915 gives an address ending in 39.915 that the tests look for.
        synchronized (server) {
            server.locations.computeIfAbsent(friend, k -> new ArrayList<>()).add(new ApiStandIn.Location(
                    friend, lat, lng, "北京市东城区" + lat, "wifi", now - secondsAgo * 1000L));
        }
    }

    /** The intent of the friend row's 查看位置 in the friends tab. */
    private Intent friendRow() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.tvFriend));
        RecyclerView list = fragmentView(main, FriendFragment.class).findViewById(R.id.recycler);
        // The list fills only after the friends tab loads, so this polls until row 0 has a view
        // holder before tapping its location button.
        waitFor("friend row", () -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLocation));
        return waitForStart(main, LocationActivity.class);
    }

    /** The friend's screen once the last location is on the map. */
    private LocationActivity located() {
        LocationActivity activity = start(LocationActivity.class, friendRow());
        BaiduMap map = map(activity.getWindow().getDecorView());
        // An info window on the map is taken as the sign that the last location has been placed.
        waitFor("friend's marker", () -> map.getInfoWindow() != null);
        return activity;
    }

    private static LatLng point(Intent intent) {
        // The intents for HistoryActivity and PanoramaActivity both carry the point under the key
        // latLng.
        return intent.getParcelableExtra("latLng");
    }

    @Test
    public void friendRowShowsLastLocation() {
        at(39.90, 116.39, 3600);
        // Of the two points, the one 60 s old is added last, so only its marker is drawn: one
        // overlay at longitude 116.404. Its info window shows that point's address and its time,
        // now - 60000 ms, formatted to the minute.
        at(39.915, 116.404, 60);
        LocationActivity activity = located();
        BaiduMap map = map(activity.getWindow().getDecorView());
        assertEquals(1, map.getOverlays().size());
        assertEquals(116.404, ((Marker) map.getOverlays().get(0)).getPosition().longitude, 1e-9);
        String window = texts(map.getInfoWindow().getView());
        assertTrue(window.contains("北京市东城区39.915"));
        assertTrue(window.contains("定位时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now - 60_000))));
    }

    /** Only a last point with both coordinates above 0 is shown; otherwise the hint, and no map actions. */
    @Test
    public void friendWithoutUsableLocationGetsHint() {
        // There is no at() call here, so the friend has no points at all; the same row intent is
        // reused below to reopen the screen.
        Intent row = friendRow();
        LocationActivity activity = start(LocationActivity.class, row);
        waitForToast("该好友暂未使用定位");
        ShadowToast.reset();
        click(activity.findViewById(R.id.btPanorama));
        assertEquals("该好友暂未使用定位", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Kept so that any dialog opened by the navi tap would change the latest dialog and fail
        // assertSame.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(activity.findViewById(R.id.navi));
        assertEquals("该好友暂未使用定位", ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Each pair has one coordinate at 0 and is added 10 s ago, so it becomes the last point.
        // For {39.915, 0} the longitude is not above 0, so the hint shows again and no overlay is
        // drawn. On the second pass the list holds both points, yet only the last one counts.
        for (double[] p : new double[][]{{0, 116.404}, {39.915, 0}}) {
            at(p[0], p[1], 10);
            ShadowToast.reset();
            activity = start(LocationActivity.class, row);
            waitForToast("该好友暂未使用定位");
            assertTrue(map(activity.getWindow().getDecorView()).getOverlays().isEmpty());
        }
    }

    @Test
    public void historyTabDrawsTodaysTrack() {
        at(39.90, 116.39, 3);
        at(39.91, 116.40, 2);
        // Three points a second apart, all today. The expected overlays, in order, are a polyline
        // through all three, a start marker at the oldest point 39.90 and an end marker at the
        // newest 39.915.
        at(39.915, 116.404, 1);
        LocationActivity activity = located();
        click(activity.findViewById(R.id.tvHistory));
        BaiduMap map = map(activity.getWindow().getDecorView());
        waitFor("track", () -> map.getOverlays().size() == 3);
        assertEquals(3, ((Polyline) map.getOverlays().get(0)).getPoints().size());
        assertEquals(39.90, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
        assertEquals(39.915, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 1e-9);

        // All points are seconds old, so yesterday has none: the screen shows a toast and clears
        // the map.
        click(activity.findViewById(R.id.tvYesterday));
        waitForToast("没有找到昨天历史轨迹记录");
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void switchoverOpensHistoryScreen() {
        at(39.90, 116.39, 2);
        // The switchover passes the last point, 39.915, in the intent. HistoryActivity then draws
        // its own track of two points plus start and end markers, three overlays in all, and shows
        // the friend's number.
        at(39.915, 116.404, 1);
        LocationActivity activity = located();
        click(activity.findViewById(R.id.switchover));
        Intent intent = waitForStart(activity, HistoryActivity.class);
        assertEquals(39.915, point(intent).latitude, 1e-9);
        HistoryActivity history = start(HistoryActivity.class, intent);
        BaiduMap map = map(history.getWindow().getDecorView());
        waitFor("track", () -> map.getOverlays().size() == 3);
        assertEquals(2, ((Polyline) map.getOverlays().get(0)).getPoints().size());
        assertEquals(friend, ((TextView) history.findViewById(R.id.tvPhone)).getText().toString());

        click(history.findViewById(R.id.tvYesterday));
        // HistoryActivity's toast for an empty yesterday has different text from the one the
        // history tab of LocationActivity shows.
        waitForToast("无昨天的记录");
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void panoramaOpensAtFriendsPoint() {
        at(39.915, 116.404, 60);
        LocationActivity activity = located();
        // Both the btPanorama button and the panorama view open PanoramaActivity with the friend's
        // last point.
        click(activity.findViewById(R.id.btPanorama));
        Intent intent = waitForStart(activity, PanoramaActivity.class);
        assertEquals(116.404, point(intent).longitude, 1e-9);
        click(activity.findViewById(R.id.panorama));
        assertEquals(39.915, point(waitForStart(activity, PanoramaActivity.class)).latitude, 1e-9);
        PanoramaActivity panorama = start(PanoramaActivity.class, intent);
        assertTrue(panorama.findViewById(R.id.panorama).isShown());
    }

    @Test
    public void naviOffersMapAppsForFriendsPoint() {
        at(39.915, 116.404, 60);
        LocationActivity activity = located();
        click(activity.findViewById(R.id.navi));
        AlertDialog dialog = (AlertDialog) waitForDialog("选择地图导航");
        ListView maps = dialog.getListView();
        assertEquals("百度地图", maps.getAdapter().getItem(0));
        // Choosing item 0 starts an intent whose data holds latitude then longitude, here
        // latlng:39.915,116.404.
        maps.performItemClick(null, 0, 0);
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertTrue(navigate.getDataString().contains("latlng:39.915,116.404"));

        BaiduMap map = map(activity.getWindow().getDecorView());
        // The navigation button in the info window builds a new chooser dialog rather than
        // reshowing the first one.
        click(map.getInfoWindow().getView().findViewById(R.id.tvNavi));
        Dialog again = waitForDialog("选择地图导航");
        assertNotSame(dialog, again);
    }

    @Test
    public void deleteFriendFromSettings() {
        // The settings screen needs no location, so it is opened from the row without seeding
        // points.
        LocationActivity activity = start(LocationActivity.class, friendRow());
        click(activity.findViewById(R.id.setting));
        Activity settings = start(FriendSettingActivity.class, waitForStart(activity, FriendSettingActivity.class));
        click(settings.findViewById(R.id.attention));
        click(waitForDialog("确认删除").findViewById(R.id.tvConfirm));
        waitForToast("删除成功");
        assertTrue(settings.isFinishing());
        synchronized (server) {
            // After the confirmed delete, the friendship made in setUp must be gone from the
            // server.
            assertFalse(server.friendships.contains(friendship));
        }
    }

    @Test
    public void renameFriendFromSettings() {
        LocationActivity activity = start(LocationActivity.class, friendRow());
        click(activity.findViewById(R.id.setting));
        Activity settings = start(FriendSettingActivity.class, waitForStart(activity, FriendSettingActivity.class));
        click(settings.findViewById(R.id.changeName));
        Activity change = start(ChangeNameActivity.class, waitForStart(settings, ChangeNameActivity.class));
        EditText name = change.findViewById(R.id.etName);
        // The name field starts with the remark given in setUp.
        assertEquals("老王", name.getText().toString());
        name.setText("老李");
        click(change.findViewById(R.id.confirm));
        waitForToast("修改成功");
        assertTrue(change.isFinishing());
        synchronized (server) {
            // The test reads the same friendship object it made, so the rename must change that
            // object in place on the server.
            assertEquals("老李", friendship.friendRemark);
        }
    }
}
