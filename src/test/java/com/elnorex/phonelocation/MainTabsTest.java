/*
 * Checks that MainActivity's tab buttons each show exactly one fragment and that back sends the
 * app to the background. shown() scans the support fragment manager and fails if two fragments are
 * visible at once.
 */
package com.elnorex.phonelocation;

import android.support.v4.app.Fragment;

import com.elnorex.phonelocation.fragment.AddressFragment;
import com.elnorex.phonelocation.fragment.DiscoverFragment;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.fragment.MessageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** Each tab shows its own fragment, the bottom home tab returns to the last top tab, back moves to background. */
    @Test
    public void tabsAndBack() {
        // MainActivity is started only after a user is logged in.
        loggedIn(newPhone());
        MainActivity main = startMain();
        assertEquals(HomeFragment.class, shown(main));
        click(main.findViewById(R.id.tvFriend));
        assertEquals(FriendFragment.class, shown(main));
        click(main.findViewById(R.id.tvAddress));
        assertEquals(AddressFragment.class, shown(main));
        click(main.findViewById(R.id.llDiscover));
        assertEquals(DiscoverFragment.class, shown(main));
        click(main.findViewById(R.id.llMessage));
        assertEquals(MessageFragment.class, shown(main));
        click(main.findViewById(R.id.llHome));
        // llHome brings back the last top tab chosen, AddressFragment here, not HomeFragment.
        assertEquals(AddressFragment.class, shown(main));
        main.onBackPressed();
        assertEquals("后台运行", ShadowToast.getTextOfLatestToast());
        // Back only moves the task to the back with a toast; the activity does not finish.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    private static Class<?> shown(MainActivity main) {
        // Stays null if no fragment is visible, which then fails the equality checks in the test.
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}
