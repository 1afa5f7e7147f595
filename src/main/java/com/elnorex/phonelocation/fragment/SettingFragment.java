/*
 * Builds the settings screen: it shows the cached user name and app version, saves the history
 * check box to preferences, and sends each clicked row to its screen. Logging out through the
 * confirm dialog and the delete-account dialog both end in exitApp, which clears the cached
 * credentials, stored location, SOS flag and saved time before opening the login screen. The
 * member card starts payment with REQUEST_PAY, and onActivityResult matches that code to call
 * initData after a successful result.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.ad.utils.PackageUtil;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.EmergencyContactActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.PriceActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.Setting1Activity;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.dialog.DialogEdittext;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class SettingFragment extends BaseFragment {
    private View  aboutRelative, protocolRelative, privceRelative,cvMember;
    private TextView tvLogout,tvMember;
    private ImageView iv_click;
    private AppCompatCheckBox radioButton;
    /**
     * Request code passed to startActivityForResult for payment and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_PAY = 2002;
    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
       initView(view);
        initData();
        return view;

    }

    public void initView(View rootView) {
        radioButton = rootView.findViewById(R.id.radioButton);
        protocolRelative = rootView.findViewById(R.id.protocolRelative);
        privceRelative = rootView.findViewById(R.id.privceRelative);
        aboutRelative = rootView.findViewById(R.id.aboutRelative);
        tvMember = rootView.findViewById(R.id.tvMember);
        tvLogout = rootView.findViewById(R.id.tvLogout);
        cvMember = rootView.findViewById(R.id.cvMember);
        iv_click = rootView.findViewById(R.id.iv_click);
        rootView.findViewById(R.id.ivSetting).setOnClickListener(this);
        rootView.findViewById(R.id.emergencyContact).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.share).setOnClickListener(this);
        rootView.findViewById(R.id.comment).setOnClickListener(this);
        rootView.findViewById(R.id.deleteAccount).setOnClickListener(this);
        cvMember.setOnClickListener(this);
        protocolRelative.setOnClickListener(this);
        privceRelative.setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        ((TextView)rootView.findViewById(R.id.tvName)).setText(CacheUtils.getUserPassword().getUserName());
        ((TextView)rootView.findViewById(R.id.tvVersion)).setText(PublicUtil.getVersionName());
        // Every toggle writes the new checked state to the "is_save_history" preference.
        radioButton.setOnCheckedChangeListener((compoundButton, b) -> SharePreferenceUtils.put("is_save_history", b));
     }

    public void initData(){}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.comment:
                PackageUtil.giveHaoping(context);
                break;
            case R.id.cvMember:
                // Only non-VIP users are sent to payment; for VIP users the click does nothing.
                if (!AppValidationMgr.isVIP()) {
                    startActivityForResult(new Intent(context, PayActivity.class), REQUEST_PAY);
                }
                break;
            case R.id.deleteAccount:
                DialogEdittext dialogEdittext = new DialogEdittext(context);
                    // The dialog's listener is exitApp, so the same sign-out steps as logout run
                    // whenever the dialog invokes it.
                    dialogEdittext.setLoginListener(this::exitApp);
                    dialogEdittext.show();
                break;
            case R.id.emergencyContact:
                startActivity(new Intent(context, EmergencyContactActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.ivSetting:
                startActivity(new Intent(context, Setting1Activity.class));
                break;
            case R.id.privceRelative:
                startActivity(new Intent(context, PriceActivity.class));
                break;
            case R.id.protocolRelative:
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.share:
                startActivity(new Intent(context, ShareActivity.class));
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
        }
    }

    private void logoutDialog() {
        // The first button runs exitApp; the second button has an empty handler and only closes
        // the dialog.
        new DialogTextViewBuilder.Builder(context, "退出", "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        exitApp();
                    }
                    @Override
                    public void twoClick() {
                    }
                }).build(true);
    }

    private void exitApp() {
        MyApplication.exitApp();
        // Blank credentials replace the cached ones, and the next lines reset the cached location
        // to 0.0/0.0 with an empty address, so nothing from this account remains.
        CacheUtils.setUserNamePassword("", "");
        CacheInteracter cacheInteracter = new CacheInteracter(context);
        cacheInteracter.setLatitude(0.0);
        cacheInteracter.setLongitude(0.0);
        cacheInteracter.setAddress("");
        // Clears the SOS flag and the saved time so a later login starts without them.
        SharePreferenceUtils.put("is_sos", false);
        SharePreferenceUtils.remove("save_time");
        startActivity(new Intent(context, LoginActivity.class));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 equals Activity.RESULT_OK, so only a payment screen that reports
        // success triggers initData.
        if (requestCode == REQUEST_PAY && resultCode==-1){
            initData();
        }
    }


}
