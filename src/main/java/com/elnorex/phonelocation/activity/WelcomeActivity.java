/*
 * Splash screen that shows the app name, version and icon, then moves on to the main or login
 * screen. The flow is: protocol consent; initData, which requests the config; a ConfigEvent that
 * triggers autoLogin; then a delayed Handler message that navigates and finishes. Config and login
 * results arrive as EventBus events on the main thread. The activity registers in onCreate and
 * unregisters in onDestroy. Both delays are measured from mTime, so after autoLogin starts the
 * splash stays about 1500 ms unless the login answer takes longer.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.dialog.FirstProtocolDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Set when autoLogin starts, and read by both delay calculations. If an AutoLoginEvent arrived
     * while it was still 0, the delay would go negative and be clamped to 0.
     */
    private long    mTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        ImageView ivImage = findViewById(R.id.ivImage);

        tvName.setText(PublicUtil.getAppName());

        tvVersionName.setText("版本：V " + PublicUtil.getVersionName());

        ivImage.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        protocol();
    }
    /**
     * what 0 means no stored credentials and what 1 carries a login result. Both call
     * newDeviceUser before navigating, and both finish so the splash leaves the back stack.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WelecomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEvent vo = (AutoLoginEvent) msg.obj;
                    // A null or unsuccessful login result goes to the login screen.
                    if (vo != null && vo.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };

    private void protocol() {
        // The flag defaults to false, so the dialog shows on first launch. Consent stores true so
        // later launches go straight to initData, and rejecting closes the splash without loading
        // anything.
        if (!(boolean) SharePreferenceUtils.get("is_read_protocol", false)) {
            FirstProtocolDialog dialog = new FirstProtocolDialog(this);
            dialog.setListener(new FirstProtocolDialog.ProtocolClickListener() {
                @Override
                public void onConsent() {
                    ///同意
                    SharePreferenceUtils.put("is_read_protocol", true);
                    initData();
                }

                @Override
                public void onReject() {
                    finish();
                }
            });
            dialog.show();

        } else {
            initData();
        }
    }

    private void initData() {
        MyApplication.initData(getApplicationContext());
        WelecomeInterface.getConfig();
    }

    /**
     * The empty override disables the back button while the splash is showing.
     */
    @Override
    public void onBackPressed() {

    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent configEvent) {
        // Types 0 and 1 only show a toast. autoLogin is not called, so the flow stops with the
        // splash still on screen.
        if(configEvent.getType()==0){
            Toast.makeText(this,"网络未打开，请打开网络重试",Toast.LENGTH_SHORT).show();
        }else if(configEvent.getType()==1){
            Toast.makeText(this,"请求配置失败，请重新打开App",Toast.LENGTH_SHORT).show();
        }else {
            Map<String, String> configMap = configEvent.getMap();
            // Parses the flag from the config. It is false when the map is null or the key is
            // absent, and parseBoolean returns true only for "true" in any case, so a value such
            // as "1" is stored as false.
            if (configMap != null && configMap.containsKey("need_sms_verification_code"))
                SharePreferenceUtils.put("need_sms_verification_code",
                        Boolean.parseBoolean(configEvent.getMap().get("need_sms_verification_code")));
            else {
                SharePreferenceUtils.put("need_sms_verification_code", false);
            }
            autoLogin();
        }
    }


    private void autoLogin() {
        mTime =System.currentTimeMillis();
        // If either the stored user name or the password is empty, the activity skips the login
        // call and schedules message 0. mTime was just set, so the delay is about 1500 ms.
        if(TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())||TextUtils.isEmpty(CacheUtils.getUserPassword().getPassword())){
            long delay = 1500 - (System.currentTimeMillis() - mTime);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay < 0 ? 0 : delay);
        }else{
            String username = CacheUtils.getUserPassword().getUserName();
            String password = CacheUtils.getUserPassword().getPassword();
            // The login result comes back later as an AutoLoginEvent, handled in loginEventBus.
            WelecomeInterface.Login(username, password);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent autoLoginEvent){
        // For example, a reply after 400 ms gives a delay of 1100 ms, so about 1500 ms pass in
        // total from the start of autoLogin. A reply after 2000 ms gives -500, which is clamped to
        // 0.
        long delay = 1500 - (System.currentTimeMillis() - mTime);
        // Dropping any pending what=1 message means only the latest login result navigates.
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = autoLoginEvent;
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, delay < 0 ? 0 : delay);
    }

    @Override
    protected void onDestroy() {
        // Stops EventBus from delivering config or login events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
