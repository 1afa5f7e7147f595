/*
 * Checks the limit of three emergency contacts from two places: a friend's settings switch, and
 * the contact list screen with its add dialog. Friendships are made directly in the server's state
 * through follow. After each UI action, the test reads the emergency flag on those same Friendship
 * objects to see what the server recorded. Every test logs in a new phone number, so no contact
 * carries over from another test.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.elnorex.phonelocation.activity.EmergencyContactActivity;
import com.elnorex.phonelocation.activity.FriendSettingActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.dialog.AddEmergencyContactDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistandin.ApiStandIn;
import apistandin.ApiStandIn.Friendship;

import static com.elnorex.phonelocation.AppDriver.*;
import static com.elnorex.phonelocation.FriendFragmentTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // reset gives a fresh EventBus, so subscribers left by activities of earlier tests receive
        // nothing.
        server = reset();
    }

    /**
     * Marks the friendship as an emergency contact on the server alone, without going through the
     * app.
     */
    private static Friendship contact(String me, String remark) {
        Friendship f = follow(me, newPhone(), remark);
        f.emergency = true;
        return f;
    }

    /** The friend's settings screen once its emergency-contact list has loaded. */
    private static Switch switchOf(Friendship f) {
        FriendSettingActivity setting = friendSetting(f);
        // The screen shows a progress dialog while the contact list loads. Waiting until it hides
        // means the switch already shows the loaded state.
        waitFor("contact list", () -> !ShadowDialog.getLatestDialog().isShowing());
        return setting.findViewById(R.id.switchs);
    }

    /** A finger on the switch: pressed while it is clicked. */
    private static void tap(Switch s) {
        s.setPressed(true);
        click(s);
        s.setPressed(false);
    }

    private static AddEmergencyContactDialog openAdd(EmergencyContactActivity screen) {
        click(screen.findViewById(R.id.tvAdd));
        // Both checks are needed because the latest dialog can still be the screen's progress
        // dialog.
        waitFor("add dialog", () -> ShadowDialog.getLatestDialog() instanceof AddEmergencyContactDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AddEmergencyContactDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView list(Object screen) {
        // The add dialog and the activity keep their lists under different ids, recycler and
        // recyclerView.
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(R.id.recycler)
                : ((EmergencyContactActivity) screen).findViewById(R.id.recyclerView);
    }

    @Test
    public void friendSettingSwitchMarksContact() {
        String me = loggedIn(newPhone());
        Friendship f = follow(me, newPhone(), "");
        Switch s = switchOf(f);
        assertFalse(s.isChecked());
        tap(s);
        // The change goes to the server asynchronously. The success toast marks its reply, after
        // which the server-side flag is set.
        waitForToast("设置成功");
        assertTrue(f.emergency);
    }

    @Test
    public void friendSettingRefusesFourthContact() {
        String me = loggedIn(newPhone());
        // Three contacts already exist on the server, so any fourth must be refused.
        Friendship first = contact(me, "");
        contact(me, "");
        contact(me, "");
        assertTrue("an existing contact shows on", switchOf(first).isChecked());
        Friendship f = follow(me, newPhone(), "");
        Switch s = switchOf(f);
        tap(s);
        // After the refusal the switch goes back to off and the server flag stays false.
        waitForToast("紧急联系人已满3人");
        assertFalse(s.isChecked());
        assertFalse(f.emergency);
    }

    @Test
    public void screenOverAnotherShowsItsOwnProgress() {
        String me = loggedIn(newPhone());
        Friendship f = follow(me, newPhone(), "");
        start(EmergencyContactActivity.class);
        // The first screen's progress dialog is hidden once its list has loaded, and is kept for
        // comparison.
        waitFor("list", () -> !ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        friendSetting(f);
        // The settings screen opened on top must create its own progress dialog rather than reuse
        // the first screen's.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listAddAndRemoveContacts() {
        String me = loggedIn(newPhone());
        // old is already a contact with remark 甲; added is only followed, with remark 乙.
        Friendship old = contact(me, "甲"), added = follow(me, newPhone(), "乙");
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.emergencyContact));
        // The click on the settings screen only records an intent, so the test starts the activity
        // from that recorded intent.
        EmergencyContactActivity screen = start(EmergencyContactActivity.class,
                waitForStart(setting, EmergencyContactActivity.class));
        waitFor("list", () -> list(screen).getAdapter().getItemCount() == 1);
        // A row shows the user name, then the remark in full-width brackets on the next line.
        assertTrue(texts(list(screen)).contains(old.userName + "\n（甲）"));
        AddEmergencyContactDialog add = openAdd(screen);
        // Rows come in follow order: row 0 is old and row 1 is added. Clicking ivClick selects
        // added.
        click(row(list(add), 1, R.id.ivClick));
        click(add.findViewById(R.id.tv_add));
        waitFor("list with the added one", () -> list(screen).getAdapter().getItemCount() == 2);
        assertFalse(add.isShowing());
        // Removes old, so only added stays in the list and the two server flags swap.
        click(row(list(screen), 0, R.id.tvDelete));
        waitFor("list without the removed one", () -> list(screen).getAdapter().getItemCount() == 1);
        assertTrue(texts(list(screen)).contains(added.userName));
        assertTrue(added.emergency && !old.emergency);
    }

    @Test
    public void addKeepsContactsToThree() {
        String me = loggedIn(newPhone());
        // Rows of the add dialog follow creation order: 0 and 1 are these two contacts, and 2, 3
        // and 4 are c, d and e.
        contact(me, "");
        contact(me, "");
        Friendship c = follow(me, newPhone(), ""), d = follow(me, newPhone(), ""), e = follow(me, newPhone(), "");
        EmergencyContactActivity screen = start(EmergencyContactActivity.class);
        waitFor("list", () -> list(screen).getAdapter().getItemCount() == 2);
        AddEmergencyContactDialog add = openAdd(screen);
        click(add.findViewById(R.id.tv_add));
        // Confirming with nothing selected gives a prompt at once, with no server call.
        assertEquals("请选择关注的人", ShadowToast.getTextOfLatestToast());
        click(row(list(add), 0, R.id.ivClick));
        // Selecting someone who is already a contact is refused at once.
        assertEquals("该好友已是紧急联系人", ShadowToast.getTextOfLatestToast());
        click(row(list(add), 2, R.id.ivClick));
        click(row(list(add), 3, R.id.ivClick));
        click(add.findViewById(R.id.tv_add));
        // c and d selected plus 2 existing makes 4, over the cap of 3, so the app refuses before
        // any request.
        assertEquals("紧急联系人不能超过3人，已有2人", ShadowToast.getTextOfLatestToast());
        // A second click on row 3 deselects d, leaving only c, which makes 2 + 1 = 3 as the app
        // counts.
        click(row(list(add), 3, R.id.ivClick));
        // e becomes a contact on the server without the app knowing. The server then holds three,
        // and its refusal of c produces the toast.
        e.emergency = true;
        click(add.findViewById(R.id.tv_add));
        waitForToast("紧急联系人已满3人");
        assertFalse("the server refuses a fourth", c.emergency || d.emergency);
        click(add.findViewById(R.id.close));
        EmergencyContactActivity full = start(EmergencyContactActivity.class);
        waitFor("full list", () -> list(full).getAdapter().getItemCount() == 3);
        // Clears the earlier toast, so the next assert sees only what tvAdd produces.
        ShadowToast.reset();
        click(full.findViewById(R.id.tvAdd));
        // With three listed, tvAdd refuses at once instead of waiting for a server reply.
        assertEquals("紧急联系人已满3人", ShadowToast.getTextOfLatestToast());
    }
}
