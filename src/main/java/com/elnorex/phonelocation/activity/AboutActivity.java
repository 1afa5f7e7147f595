/*
 * Shows the app's name and version, read from PublicUtil when the screen is built, under a titled
 * bar with a back button.
 */
package com.elnorex.phonelocation.activity;

import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

/**
 * 关于界面: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        showBack();
        // Both labels are filled once in initView, so they reflect the installed build at the
        // moment the screen opens.
        setTitle("关于我们");
        ((TextView) findViewById(R.id.tvName)).setText(PublicUtil.getAppName());
        ((TextView) findViewById(R.id.tvVersionName)).setText("版本：V " + PublicUtil.getVersionName());
    }
}
