/*
 * Settings screen with a link to the user agreement and a logout button guarded by a confirmation
 * dialog. Confirming logout calls MyApplication.exitApp, empties the stored credentials and cached
 * location, resets the SOS flag, removes "save_time" and then opens LoginActivity.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class Setting1Activity extends BaseActivity implements View.OnClickListener {

    private Switch switchs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
    }


    @Override
    protected void initView() {
        findViewById(R.id.protocolRelative).setOnClickListener(this);
        findViewById(R.id.tvLogout).setOnClickListener(this);
        switchs = findViewById(R.id.switchs);
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_setting1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.protocolRelative:
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
        }
    }

    private void logoutDialog() {
        // The builder takes the title, message and first button text; twoButton adds "取消", and
        // oneClick handles the first button.
        new DialogTextViewBuilder.Builder(context, "退出", "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        MyApplication.exitApp();
                        // An empty username and password leave no saved login, and zero latitude
                        // and longitude with an empty address reset the cached location that
                        // SOSActivity sends.
                        CacheUtils.setUserNamePassword("", "");
                        CacheInteracter cacheInteracter = new CacheInteracter(context);
                        cacheInteracter.setLatitude(0);
                        cacheInteracter.setLongitude(0);
                        cacheInteracter.setAddress("");
                        // Clearing "is_sos" means a later SOSActivity starts a fresh countdown
                        // instead of opening in the safety state.
                        SharePreferenceUtils.put("is_sos", false);
                        SharePreferenceUtils.remove("save_time");
                        startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void twoClick() {
                        //取消
                    }
                }).build(true);
    }
}
