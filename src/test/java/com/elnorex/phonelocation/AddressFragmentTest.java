/*
 * Each test types a number into the lookup tab's phone field, clicks query, then reads the toast,
 * the map overlay and the info window. Before each test, setUp clears static state, logs in a
 * fresh phone number, starts MainActivity and switches to the tab.
 */
package com.elnorex.phonelocation;

import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.elnorex.phonelocation.fragment.AddressFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elnorex.phonelocation.AppDriver.*;
import static com.elnorex.phonelocation.HomeFragmentTest.map;
import static org.junit.Assert.*;

/** The number lookup tab: local home-region table, then the geocoder for the city. */
@RunWith(RobolectricTestRunner.class)
public class AddressFragmentTest {
    /**
     * Root view of the AddressFragment shown after the tab click. query and the map lookups search
     * only inside it.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        // Must run first: it gives a fresh EventBus and points the app at the server before the
        // login call uses it.
        reset();
        loggedIn(newPhone());
        MainActivity main = startMain();
        click(main.findViewById(R.id.tvAddress));
        tab = fragmentView(main, AddressFragment.class);
    }

    /**
     * click idles the main looper, so the synchronous validation toasts can be read straight after
     * this returns.
     */
    private void query(String phone) {
        ((EditText) tab.findViewById(R.id.etPhone)).setText(phone);
        click(tab.findViewById(R.id.tvQuery));
    }

    @Test
    public void numberIsPlacedInItsHomeCity() {
        query("13901234567");
        BaiduMap map = map(tab);
        // The lookup answers asynchronously. The info window appears only when it is done, so the
        // test waits rather than asserting at once.
        waitFor("home city", () -> map.getInfoWindow() != null);
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(39.915, marker.getPosition().latitude, 1e-9);
        assertEquals(116.404, marker.getPosition().longitude, 1e-9);
        assertEquals("北京 北京\n010\n中国移动\n", texts(map.getInfoWindow().getView()));
        assertTrue(texts(tab).contains("定位手机号码归属位置"));
    }

    @Test
    public void badNumbersAreRefused() {
        query("");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused. So is an eleven-digit number whose second digit is 2.
        query("1390123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        query("12901234567");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A refused number leaves the map without overlays and the location title hidden.
        assertTrue(map(tab).getOverlays().isEmpty());
        assertFalse(texts(tab).contains("定位手机号码归属位置"));
    }
}
