package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.NetworkUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.SosInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.ApiSendIsafeResponse;
import com.elnorex.phonelocation.net.net.ApiSendSosResponse;
import com.elnorex.phonelocation.net.net.common.dto.SendSosDto;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.functions.Consumer;

/**
 * 紧急求助
 */
public class SOSActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCountDown, tvCountDownHint, tvCallPolice, tvCancelAndSafety, tvSosHint, tvSendHint;
    private TimeCount timeCount;
    private ImageView ivSos;
    /**
     * False while the countdown runs; showCountDownOver sets it, and the cancel button then sends
     * the safe report instead of just leaving.
     */
    private boolean isCountDownOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("紧急求助");
        EventBus.getDefault().register(this);
        // A stored true means an alert was already sent, so the safety state is shown instead of a
        // new countdown; showCountDownOver changes views that initView finds, so they must already
        // be set by this point.
        boolean isSos = (boolean) SharePreferenceUtils.get("is_sos", false);
        if (isSos) {
            showCountDownOver();
        } else {
            initTimeCountDown();
        }
    }

    private void initTimeCountDown() {
        long interval = 1000;
        // 10 * 1000 + 500 = 10500 ms; with integer division in onTick, a tick at 10500 ms left
        // shows 10.
        long mills = 1000 * 10 + 500;
        timeCount = new TimeCount(mills, interval);
        timeCount.start();
    }

    @Override
    protected void initView() {
        tvCountDown =  findViewById(R.id.tvCountDown);
        tvCountDownHint =  findViewById(R.id.tvCountDownHint);
        tvCallPolice =  findViewById(R.id.tvCallPolice);
        tvCancelAndSafety =  findViewById(R.id.tvCancelAndSafety);
        tvSosHint =  findViewById(R.id.tvSosHint);
        ivSos =  findViewById(R.id.ivSos);
        tvSendHint =  findViewById(R.id.tvSendHint);
        tvCallPolice.setOnClickListener(this);
        tvCancelAndSafety.setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_sos;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.tvCallPolice:
                // From API 23 the CALL_PHONE permission is requested at run time and 110 is
                // dialled only if it is granted; older versions dial directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    new RxPermissions(SOSActivity.this).requestEach(Manifest.permission.CALL_PHONE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        AppPhoneMgr.callPhone(context, "110");
                                    } else {
                                        T.showShort(context, "请打开拨打电话权限");
                                    }
                                }
                            });
                } else {
                    AppPhoneMgr.callPhone(context, "110");
                }
                break;
            case R.id.tvCancelAndSafety:
                // Before the countdown ends, cancel only stops the timer and leaves. After it
                // ends, the server is told the user is safe; requestISafe clears the flag.
                if (!isCountDownOver) {
                    timeCountDownCancel();
                    finish();
                } else {
                    SosInterface.sendISafe();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestISafe(ApiSendIsafeResponse response) {
        // Code 0 means the server accepted the safe report; the flag is cleared before finishing,
        // so the next visit starts a new countdown.
        if (response.getCode() == 0) {
            SharePreferenceUtils.put("is_sos", false);
            T.showShort(context, "成功");
            finish();
        } else {
            T.showShort(context, response.getMessage());
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tvCountDown != null && tvCountDownHint != null) {
                // Shows whole seconds; for example, 7400 ms left gives "7" and "7S倒计时后发起".
                int value = (int) (millisUntilFinished / 1000);
                tvCountDown.setText(value + "");
                tvCountDownHint.setText(value + "S倒计时后发起");
            }
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            if (tvCountDown != null && tvCountDownHint != null && tvSosHint != null) {
                // The alert goes to the server; requestSendSos stores the flag before the UI
                // switches, so reopening the screen restores the same state.
                sendSos();
            }
        }
    }

    /**
     * Switches to the after-alert layout: the countdown texts are hidden and the cancel button
     * becomes the green "我已安全" button.
     */
    private void showCountDownOver() {
        ivSos.setImageResource(R.drawable.ic_sos_safety);
        tvCountDown.setVisibility(View.GONE);
        tvSosHint.setVisibility(View.GONE);
        tvCountDownHint.setVisibility(View.GONE);
        tvCancelAndSafety.setText("我已安全");
        tvCancelAndSafety.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvCancelAndSafety.setBackgroundResource(R.drawable.green_frame_button_selector);
        isCountDownOver = true;
    }

    private void sendSos() {
        // On Wi-Fi the name is the connected SSID, otherwise the network type from NetUtil; any
        // double quotes are then stripped.
        String netName = NetworkUtil.isWifiConnected(context) ? NetUtil.getConnectWifiSsid(context) : NetUtil.GetNetworkType(context);
        netName = netName.replaceAll("\"", "");
        // Location and address are read from the CacheInteracter cache, so the alert carries
        // whatever values were last stored there.
        CacheInteracter cacheInteracter = new CacheInteracter(context);
        SendSosDto sendSosDto = new SendSosDto();
        sendSosDto.setLatituide(cacheInteracter.getLatitude());
        sendSosDto.setLogituide(cacheInteracter.getLongitude());
        sendSosDto.setNetName(netName);
        sendSosDto.setAddress(cacheInteracter.getAddress());
        SosInterface.sendSos(sendSosDto);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestSendSos(ApiSendSosResponse response) {
        // On failure only the message is shown, and isCountDownOver stays false, so the cancel
        // button still only stops and leaves.
        if (response.getCode() == 0) {
            SharePreferenceUtils.put("is_sos", true);
            showCountDownOver();
        } else {
            T.showShort(context, response.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is consumed by returning true; while the flag is set the screen shows a
        // reminder instead of going back, otherwise it goes back as usual.
        boolean isSos = (boolean) SharePreferenceUtils.get("is_sos", false);
        if (isSos) {
            T.showShort(context, "请将状态设置我已安全");
        } else {
            onBackPressed();
        }
        return true;
    }

    private void timeCountDownCancel() {
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from sending an alert after the screen is gone, and
        // the EventBus registration made in onCreate is released.
        timeCountDownCancel();
        EventBus.getDefault().unregister(this);
    }
}
