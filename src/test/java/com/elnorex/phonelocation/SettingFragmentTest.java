/*
 * Drives the settings screen of SettingActivity as a logged-in user and follows each row into the
 * screen or dialog it opens, checking what that screen shows or what the click stores. Each test
 * starts from setUp's freshly reset server, a new phone logged in with loggedIn(newPhone()), and a
 * new SettingActivity. The server object is shared with its request threads, so the tests read and
 * change it only inside synchronized (server), the same lock its request handling holds. Config
 * changes are put back in a finally block so later tests see the defaults. The private open helper
 * chains the row click, the wait for the started intent and the start of that activity.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.PriceActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apistandin.ApiStandIn;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (SettingFragment in SettingActivity) and the screens it opens, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Server returned by reset(); its public maps are also used by request threads, so every
     * access here holds its monitor.
     */
    private ApiStandIn server;
    /**
     * Phone number that setUp logs in; the exit and delete tests reuse it and type abc123 as its
     * password.
     */
    private String phone;
    /**
     * Activity that the row clicks start from; open() and the logout tests read its started
     * intents.
     */
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        // Order matters: the server is reset before the login so the new account and token live in
        // the fresh state, and the activity starts last so it is built for a logged-in user.
        server = reset();
        phone = loggedIn(newPhone());
        settings = start(SettingActivity.class);
    }

    /** The agreement shows the bundled page, the privacy policy its own page. */
    @Test
    public void agreementAndPrivacyPagesLoad() throws Exception {
        ProtocolActivity protocol = open(R.id.protocolRelative, ProtocolActivity.class);
        // The agreement comes from the packaged assets, not the network.
        assertEquals("file:///android_asset/protocol.html",
                shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening and closing the asset proves protocol.html is really bundled, because the
        // WebView shadow only records the URL and loads nothing.
        protocol.getAssets().open("protocol.html").close();
        PriceActivity privacy = open(R.id.privceRelative, PriceActivity.class);
        // Only the prefix is checked, so any query parameters after the app name still pass.
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith("https://privacy.example/phonelocation.html?n=" + privacy.getString(R.string.app_name)));
    }

    /** The QR code holds the configured download address; tvShare opens the share sheet. */
    @Test
    public void shareShowsDownloadQrCode() throws Exception {
        ShareActivity share = open(R.id.share, ShareActivity.class);
        ImageView qr = share.findViewById(R.id.ivQrCode);
        // The code image is set asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable before reading its pixels.
        waitFor("QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A w by h bitmap needs w*h ints; ZXing turns these ARGB pixels into luminance,
        // HybridBinarizer makes them black and white, and QRCodeReader returns the encoded text.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        synchronized (server) {
            assertEquals(server.config.get("app_download_url"), text);
        }
        click(share.findViewById(R.id.tvShare));
        // getNextStartedActivity pops the next started intent, so this is what the tvShare click
        // launched; the share intent itself travels inside EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** Empty text, then no type, are refused; a type from the list plus text is submitted and cleared. */
    @Test
    public void feedbackSubmits() {
        FeedbackActivity feedback = open(R.id.feedback, FeedbackActivity.class);
        TextView type = feedback.findViewById(R.id.tvSpinner);
        EditText content = feedback.findViewById(R.id.etContent);
        // First submit with both fields empty: the content check comes first, so only its toast is
        // expected.
        click(feedback.findViewById(R.id.tvConfirm));
        waitForToast("请输入你的意见反馈");
        content.setText("地图加载太慢");
        // With content filled but no type chosen, the type check is the one that fires.
        click(feedback.findViewById(R.id.tvConfirm));
        waitForToast("请选择意见类型");
        // The type label opens a list dialog; item position 1 is picked, and the label must then
        // show entry 1 of R.array.feedback_type.
        click(type);
        ((AlertDialog) waitForDialog("选择意见类型")).getListView().performItemClick(null, 1, 1);
        assertEquals(feedback.getResources().getStringArray(R.array.feedback_type)[1], type.getText().toString());
        click(feedback.findViewById(R.id.tvConfirm));
        waitForToast("提交成功");
        // Joining content and label checks both clears in one assertion, as the result is empty
        // only if each part is empty.
        assertEquals("", content.getText().toString() + type.getText());
    }

    /** Comment opens this app's page in the installed app market. */
    @Test
    public void commentOpensMarket() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "market.standin";
        store.activityInfo.name = "market.standin.Details";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, store);
        click(settings.findViewById(R.id.comment));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only action and data are compared; the target component is not checked.
        assertEquals(market.getData(), next.getData());
    }

    /** About shows the app's name and version. */
    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        AboutActivity about = open(R.id.aboutRelative, AboutActivity.class);
        // versionName is read from the package manager, so the expected text follows whatever
        // version the build declares.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        String shown = texts(about.getWindow().getDecorView());
        // The expected substring assumes texts() puts a newline after each view's text; the whole
        // collected text is the failure message.
        assertTrue(shown, shown.contains(about.getString(R.string.app_name) + "\n版本：V " + version + "\n"));
    }

    /** Confirmed logout clears the stored credentials and opens the login screen. */
    @Test
    public void logoutClearsCredentials() {
        click(settings.findViewById(R.id.tvLogout));
        // confirm() presses the positive button of the dialog with this message; without it the
        // logout does not go ahead.
        confirm("确定退出登录？");
        waitForStart(settings, LoginActivity.class);
        // After logout the stored user name reads as an empty string, which is what the test
        // compares with.
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        // The settings activity finishes itself once it has started the login screen.
        assertTrue(settings.isFinishing());
    }

    /** SettingActivity's tvExit, shown only when system_auto_login is off, logs out through ExitDialog. */
    @Test
    public void exitFromSettingActivity() {
        // With the default config, where system_auto_login is true, the exit row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tvExit).getVisibility());
        synchronized (server) {
            // Switched before logging in again because the server's login reply copies the current
            // config into the returned login data.
            server.config.put("system_auto_login", "false");
        }
        try {
            // The test polls until the cached login data reports the flag false, showing the new
            // config has been stored.
            LoginInterface.Login(phone, "abc123");
            waitFor("login", () -> !CacheUtils.getLoginData().getConfigBoolean("system_auto_login", true));
        } finally {
            synchronized (server) {
                // Restored in finally so the server default holds even if the login wait times
                // out.
                server.config.put("system_auto_login", "true");
            }
        }
        // A new activity is needed because the one from setUp was built under the old config and
        // still hides tvExit.
        SettingActivity activity = start(SettingActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvExit).getVisibility());
        click(activity.findViewById(R.id.tvExit));
        // The dialog opened by tvExit is the latest shown dialog; its tvConfirm performs the
        // logout.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        waitForStart(activity, LoginActivity.class);
        assertEquals("", CacheUtils.getUserPassword().getUserName());
    }

    /** A wrong password is refused with the server's message; the right one deletes the account. */
    @Test
    public void deleteAccount() {
        click(settings.findViewById(R.id.deleteAccount));
        // Password dialog opened by the delete row; the password is typed into its etName field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText("abc124");
        // abc124 is not the password, so after the extra confirmation the server answers
        // deleteUserBySelf with code 1 and 密码错误, which must appear as a toast.
        click(dialog.findViewById(R.id.tvLogin));
        confirm("是否确定注销该账号？");
        waitForToast("密码错误");
        // A refused deletion leaves the password dialog open for another try.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etName)).setText("abc123");
        click(dialog.findViewById(R.id.tvLogin));
        confirm("是否确定注销该账号？");
        waitForToast("注销成功");
        waitForStart(settings, LoginActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        // On success the server drops the phone from users together with its tokens, friendships,
        // locations, SOS entries, orders and features.
        synchronized (server) {
            assertFalse(server.users.containsKey(phone));
        }
    }

    /** The save-history switch is written to its preference on every toggle. */
    @Test
    public void saveHistorySwitch() {
        click(settings.findViewById(R.id.radioButton));
        // The second argument is the default for a key never written; using the opposite default
        // each time makes sure a stored value, not the default, is what passes.
        assertEquals(true, SharePreferenceUtils.get("is_save_history", false));
        click(settings.findViewById(R.id.radioButton));
        assertEquals(false, SharePreferenceUtils.get("is_save_history", true));
    }

    /** Clicks the settings row and starts the screen it asks for. */
    private <T extends Activity> T open(int row, Class<T> type) {
        // The returned activity is built from the intent the row actually started, so it gets the
        // same extras as in the app.
        click(settings.findViewById(row));
        return start(type, waitForStart(settings, type));
    }

    /**
     * Clicks the positive button of the AlertDialog showing message; callers use it for the app's
     * yes/no confirmations.
     */
    private static void confirm(String message) {
        click(((AlertDialog) waitForDialog(message)).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
