package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's harness (README): the host's part only. It starts the API stand-in, launches the
 * launcher activity with the real Application under Robolectric, agrees to the consent dialog as a
 * user would, and prints what each screen shows as the app routes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        System.out.println("API stand-in: " + reset().port());
        Activity screen = start(WelcomeActivity.class);
        show(screen);
        Dialog consent = waitForDialog("同意");
        System.out.println("== dialog\n" + texts(consent.getWindow().getDecorView()));
        click(consent.findViewById(R.id.tvPrimary));
        waitFor("the splash to route", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(type, next).setup().get());
        if (type != LoginActivity.class && type != MainActivity.class) throw new AssertionError(type);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + "\n"
                + texts(activity.getWindow().getDecorView()));
    }
}
