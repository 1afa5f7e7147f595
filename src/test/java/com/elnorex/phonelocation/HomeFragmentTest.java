/*
 * Tests the home and discover tabs against a set GPS fix. Robolectric's LocationManager holds a
 * last-known fix with province, city and address extras, which the app shows on a map, caches and
 * uploads. setUp grants location permissions, enables the GPS provider and logs in a new phone
 * number; the server keys uploaded points and heartbeats by that number. Background tests bind
 * LocationService and drive the lifecycle with an ActivityController. Time passes by idling the
 * main looper, and the stored upload time is set back directly. Sharing is checked through the
 * chooser intent the app starts.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.elnorex.phonelocation.activity.LocationShareActivity;
import com.elnorex.phonelocation.fragment.DiscoverFragment;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistandin.ApiStandIn;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: own position on the map, its upload to the server, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /** The share text for the fix 22.547,114.066: a map link to that point. */
    private static final String SHARED = "分享位置：https://map.baidu.com/?latlng=22.547,114.066&";
    private ApiStandIn server;
    /**
     * The logged-in phone number. server.locations and server.lastSeen are keyed by it.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS enabled, the app finds a working provider and reads the last-known fix set by
        // fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        me = loggedIn(newPhone());
    }

    /** The device's GPS fix from now on. */
    private static void fix(double lat, double lng) {
        // The extras are the same on every call, so only the coordinates change between fixes.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        Bundle extras = new Bundle();
        extras.putString("province", "广东省");
        extras.putString("city", "深圳市");
        extras.putString("address", "广东省深圳市福田区深南大道");
        location.setExtras(extras);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static BaiduMap map(View root) {
        View view = root.findViewById(R.id.bmapView);
        // The layout may hold either map view type, and both give the BaiduMap through getMap.
        return view instanceof MapView ? ((MapView) view).getMap() : ((TextureMapView) view).getMap();
    }

    /** The home tab after its first fix is shown. */
    private BaiduMap homeMap(MainActivity main) {
        BaiduMap map = map(fragmentView(main, HomeFragment.class));
        // The info window appears only once the first fix has been drawn.
        waitFor("own position", () -> map.getInfoWindow() != null);
        return map;
    }

    private List<ApiStandIn.Location> points() {
        synchronized (server) {
            // Copies under the lock, so callers can iterate freely. A user with no uploads gets an
            // empty list.
            return new ArrayList<>(server.locations.getOrDefault(me, new ArrayList<>()));
        }
    }

    /** The text the app handed to the system share sheet. */
    private static String sharedText(Activity activity) {
        waitFor("share sheet", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The chooser wraps the send intent, and the shared text sits in that inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void homeShowsOwnPositionAndAsksIfCityIsFree() {
        synchronized (server) {
            // The free-city key is province and city joined, matching the extras of the fix.
            server.freeCities.add("广东省深圳市");
        }
        fix(22.547, 114.066);
        BaiduMap map = homeMap(startMain());
        assertTrue(texts(map.getInfoWindow().getView()).contains("广东省深圳市福田区深南大道"));
        assertEquals(22.547, map.getLocationData().latitude, 1e-9);
        // The map is centred on the fix as well as showing the location dot there.
        assertEquals(114.066, map.getMapStatus().target.longitude, 1e-9);
        CacheInteracter cache = new CacheInteracter(RuntimeEnvironment.getApplication());
        assertEquals(22.547, cache.getLatitude(), 1e-9);
        assertEquals("广东省深圳市福田区深南大道", cache.getAddress());
        // The server's answer is stored in preferences under save_is_city_free, and it arrives
        // asynchronously.
        waitFor("city answer", () -> (Boolean) SharePreferenceUtils.get("save_is_city_free", false));
    }

    @Test
    public void firstFixIsReportedThenHeartbeatEveryTenMinutes() {
        fix(22.547, 114.066);
        homeMap(startMain());
        waitFor("upload", () -> points().size() == 1);
        ApiStandIn.Location p = points().get(0);
        assertEquals(22.547, p.latituide, 1e-9);
        assertEquals("广东省深圳市福田区深南大道", p.address);
        synchronized (server) {
            // Removing the entry means that its return can only come from a new heartbeat.
            server.lastSeen.remove(me);
        }
        // Ten minutes of looper time lets the heartbeat timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor("heartbeat", () -> {
            synchronized (server) {
                return server.lastSeen.containsKey(me);
            }
        });
        // The heartbeat does not add a point: with the fix unchanged, the count stays at one.
        assertEquals(1, points().size());
    }

    /**
     * Upload rule: a fix is sent only when the last upload is over a minute old and the fix is more
     * than 30 m from the last uploaded point. In the background the LocationService asks for a fix
     * every minute; a minute passing is the stored upload time set back by 61 s.
     */
    @Test
    public void uploadNeedsAMinuteAndMoreThan30Metres() {
        fix(22.547, 114.066);
        bindLocationService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        homeMap(controller.get());
        waitFor("first upload", () -> points().size() == 1);
        CacheInteracter cache = new CacheInteracter(RuntimeEnvironment.getApplication());

        // 0.01° of latitude is about 1.1 km, but the last upload is less than a minute old, so
        // nothing is sent.
        fix(22.557, 114.066); // 1.1 km away, within the minute
        controller.pause().stop(); // home pressed: the service now asks for fixes
        // The cache takes the fix even though no upload happened.
        waitFor("fix in background", () -> cache.getLatitude() == 22.557);

        // 22.558 − 22.547 = 0.011°, about 1.2 km, and the upload time is now 61 s old, so both
        // conditions hold.
        aMinuteLater(22.558, 114.066); // 1.2 km from the last upload
        waitFor("second upload", () -> points().size() == 2);

        // 0.00005° each way is about 5.6 m north and 5.1 m east, under 30 m. Only the cache
        // changes, as the final count of three shows.
        aMinuteLater(22.55805, 114.06605); // 7 m on
        waitFor("fix", () -> cache.getLatitude() == 22.55805);

        // 0.01° north of the last upload at 22.558 is about 1.1 km, so this fix is sent.
        aMinuteLater(22.568, 114.066);
        waitFor("third upload", () -> points().size() == 3);
        List<ApiStandIn.Location> points = points();
        assertEquals(22.547, points.get(0).latituide, 1e-9);
        assertEquals(22.558, points.get(1).latituide, 1e-9);
        assertEquals(22.568, points.get(2).latituide, 1e-9);
    }

    /** The service's next request, a minute after the last upload. */
    private void aMinuteLater(double lat, double lng) {
        fix(lat, lng);
        // save_time holds milliseconds. Setting it back 61 s puts it one second past the
        // one-minute rule.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 61_000L);
        // One minute of looper time lets the service's periodic fix request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void shareOwnPositionFromHome() {
        fix(22.547, 114.066);
        MainActivity main = startMain();
        BaiduMap map = homeMap(main);
        // The share icon in the info window starts the system chooser from MainActivity.
        click(map.getInfoWindow().getView().findViewById(R.id.ivShare));
        assertTrue(sharedText(main).startsWith(SHARED));

        click(fragmentView(main, HomeFragment.class).findViewById(R.id.share));
        // The share button only records an intent, so the test starts LocationShareActivity from
        // it.
        LocationShareActivity share = start(LocationShareActivity.class, waitForStart(main, LocationShareActivity.class));
        waitFor("address", () -> texts(share.findViewById(R.id.tv_location_address)).contains("深南大道"));
        click(share.findViewById(R.id.tv_share));
        assertTrue(sharedText(share).startsWith(SHARED));
    }

    @Test
    public void shareWaitsForAFix() {
        LocationShareActivity share = start(LocationShareActivity.class);
        click(share.findViewById(R.id.tv_share));
        // No fix is set in this test, so the share screen has no position and answers with a toast
        // at once.
        assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, no chooser was started.
        assertNull(shadowOf(share).peekNextStartedActivity());
    }

    @Test
    public void withoutAFixTheDotGoesToTheCachedPoint() {
        CacheInteracter cache = new CacheInteracter(RuntimeEnvironment.getApplication());
        // With only a cached point and no fix, both tabs place the dot there.
        cache.setLatitude(22.547);
        cache.setLongitude(114.066);
        MainActivity main = startMain();
        assertEquals(22.547, homeMap(main).getLocationData().latitude, 1e-9);
        click(main.findViewById(R.id.llDiscover));
        BaiduMap discover = map(fragmentView(main, DiscoverFragment.class));
        waitFor("own position", () -> discover.getInfoWindow() != null);
        assertEquals(22.547, discover.getLocationData().latitude, 1e-9);
    }

    @Test
    public void discoverStopsLocatingWhenClosed() {
        fix(22.547, 114.066);
        bindLocationService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().findViewById(R.id.llDiscover));
        BaiduMap discover = map(fragmentView(controller.get(), DiscoverFragment.class));
        waitFor("own position", () -> discover.getInfoWindow() != null);
        // The activity is fully destroyed before the fix moves.
        controller.pause().stop().destroy();
        fix(22.557, 114.066);
        // After 11 s of looper time the cache still holds the first fix, so no location update
        // reached the app after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(22.547, new CacheInteracter(RuntimeEnvironment.getApplication()).getLatitude(), 1e-9);
    }

    @Test
    public void shareOwnPositionFromDiscover() {
        fix(22.547, 114.066);
        MainActivity main = startMain();
        click(main.findViewById(R.id.llDiscover));
        View discover = fragmentView(main, DiscoverFragment.class);
        click(discover.findViewById(R.id.tvShare));
        // Clicking tvShare shows the hint asking to send your position to friends.
        assertTrue(texts(discover).contains("把您的位置发给好友"));
        BaiduMap map = map(discover);
        waitFor("own position", () -> map.getInfoWindow() != null);
        // llShare in the info window starts the chooser from MainActivity, since the tab lives
        // there.
        click(map.getInfoWindow().getView().findViewById(R.id.llShare));
        assertTrue(sharedText(main).startsWith(SHARED));
    }
}
