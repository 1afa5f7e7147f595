package com.elnorex.phonelocation;

import android.app.Dialog;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elnorex.phonelocation.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void consentThenConfigRoutesToLogin() {
        WelcomeActivity activity = start(WelcomeActivity.class);
        Dialog consent = waitForDialog("同意");
        click(consent.findViewById(R.id.tvPrimary));
        waitForStart(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
    }
}
