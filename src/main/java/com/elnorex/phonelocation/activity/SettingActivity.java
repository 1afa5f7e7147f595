/*
 * Settings screen that embeds SettingFragment and offers an exit button. The exit runs the same
 * logout steps as the other settings screen, confirmed through ExitDialog.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.view.View;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.ExitDialog;
import com.elnorex.phonelocation.fragment.SettingFragment;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View tvExit;

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("设置");
        // commitAllowingStateLoss commits the fragment even if the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingFragment()).commitAllowingStateLoss();
        tvExit = findViewById(R.id.tvExit);
        tvExit.setOnClickListener(v -> {
            logoutDialog();
        });
        // A missing "system_auto_login" config counts as true, so the exit button is shown only
        // when that value is false.
        final boolean is_auto = CacheUtils.getLoginData().getConfigBoolean("system_auto_login", true);
        tvExit.setVisibility(is_auto ? View.GONE : View.VISIBLE);
    }

    private void logoutDialog() {
        ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.setListener(new ExitDialog.ExitDialogListener() {
            @Override
            public void onComfirm(ExitDialog dialog) {
                MyApplication.exitApp();
                CacheUtils.setUserNamePassword("", "");
                CacheInteracter cacheInteracter = new CacheInteracter(context);
                cacheInteracter.setLatitude(0);
                cacheInteracter.setLongitude(0);
                cacheInteracter.setAddress("");
                // Resetting the SOS flag and cached location keeps a later login from inheriting
                // the previous session's alert state.
                SharePreferenceUtils.put("is_sos", false);
                SharePreferenceUtils.remove("save_time");
                startActivity(new Intent(context, LoginActivity.class));
            }
        }).show();
    }
}
