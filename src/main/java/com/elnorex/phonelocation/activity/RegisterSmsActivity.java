/*
 * Registers an account with a phone number, an SMS code and a password. Tapping the code button
 * checks the phone and asks RegisterInterface to send an SMS. The reply comes back as a
 * SendSmsCodeEvent through EventBus, and on success a 90-second timer locks the button. Tapping
 * register runs the field checks and then passes the stored fields to RegisterInterface, whose
 * RegisterResponseBean reply also arrives through EventBus. The subscription starts in initView
 * and ends in onDestroy, and both handlers run on the main thread.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 用手机注册
 */

public class RegisterSmsActivity extends BaseActivity {

    private TextView tvGetSmsCode;
    private CheckBox checkbox;
    private EditText etSmsCode;
    private EditText confirm_edt;
    private EditText username_edt;
    private EditText password_edt;
    private TextView tvRegisterTitle;

    /**
     * Filled by register() from the trimmed inputs just before loadRegister() reads them, so they
     * hold current values only once validation has passed.
     */
    private String username;
    private String password;
    private String confirmPwd;
    private String smsCode;

    /**
     * Created in initViews and started only after a successful send; onDestroy cancels it and
     * clears it.
     */
    private SmsCountDownTimer mCountDownTimer;

    @Override
    protected void initView() {
        // Registered here so the SMS and register replies reach this activity; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        // 90000 ms in total with a 1000 ms tick, so the code button stays locked for about 90
        // seconds.
        mCountDownTimer = new SmsCountDownTimer(90000, 1000);
        etSmsCode =  findViewById(R.id.etSmsCode);
        tvGetSmsCode =  findViewById(R.id.tvGetSmsCode);
        username_edt =  findViewById(R.id.account_edt);
        password_edt =  findViewById(R.id.pwd_edt);
        confirm_edt =  findViewById(R.id.con_edt);
        tvRegisterTitle =  findViewById(R.id.tvRegisterTitle);
        checkbox =  findViewById(R.id.checkbox);
        findViewById(R.id.tvNowLogin).setOnClickListener(this);
        tvRegisterTitle.getPaint().setFakeBoldText(true);
        tvGetSmsCode.setOnClickListener(this);
        findViewById(R.id.ivRegister).setOnClickListener(this);

        // In "同意《用户协议》和《隐私政策》", indices 2 to 8 (end exclusive) cover 《用户协议》 and index 9 to the end
        // covers 《隐私政策》; the spans below depend on these offsets, so changing the text means
        // changing them too.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("同意《用户协议》和《隐私政策》");
        //部分设置点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(context, ProtocolActivity.class));
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(context, PriceActivity.class));
            }
        };

        // Tapping the first bracketed title opens ProtocolActivity; the second span, set just
        // below, opens PriceActivity.
        style.setSpan(clickableSpan1, 2, 8 ,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 9, style.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkbox.setText(style);

        // The colour spans are added after the first setText, and the second setText below shows
        // the text with both the link and colour spans.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 9, style.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //配置给TextView
        checkbox.setMovementMethod(LinkMovementMethod.getInstance());
        checkbox.setText(style);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_register_sms;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivRegister:
                register();
                break;
            case R.id.tvGetSmsCode:
                // The account field holds the phone number, and the SMS request is sent only when
                // AppValidationMgr accepts it.
                String phone = String.valueOf(username_edt.getText());
                if (AppValidationMgr.isPhone(phone)) {
                    RegisterInterface.sendSms(phone);
                } else {
                    T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tvNowLogin:
                finish();
                break;
        }
    }

    private void register() {
        // Checks run in order and the first failure shows its message and returns, so each tap
        // shows at most one message; the network is checked before any input is read.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请连接网络");
            return;
        }
        // 第一步：判断输入的用户名是否为空

        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        smsCode = etSmsCode.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            T.showShort(this, getString(R.string.sms_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_not_null));
            return;
        }

        // Passwords must be 6 to 16 characters after trimming; for example "abc12" (5 characters)
        // fails here, and a 17-character one fails the next check.
        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }

        if (password.length() > 16) {
            T.showShort(this, getString(R.string.password_length_not_long_sixteen));
            return;
        }

        if (confirmPwd.length() < 6) {
            T.showShort(this, getString(R.string.confirm_password_length_not_short_six));
            return;
        }

        if (confirmPwd.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        // Only after the empty and length checks is the username required to be a phone number,
        // and only then are the passwords checked for special characters and compared.
        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }

        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }

        if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        if (!confirmPwd.equals(password)) {
            T.showShort(this, getString(R.string.password_compare_fail));
            return;
        }

        if (!checkbox.isChecked()) {
            T.showShort(this, "请勾选同意《用户协议》与《隐私政策》");
            return;
        }

        loadRegister();
    }

    private void loadRegister() {
        // Sends the values stored by register(); the outcome is delivered to registerEventBus.
        RegisterInterface.loadSmsCodeRegister(username, password, smsCode);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep writing to tvGetSmsCode after the
        // activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean bean) {
        // Result code "0" means success and closes the screen; any other code shows the server's
        // message.
        if ("0".equals(bean.getHead().getResultCode())) {
            T.showShort(this,"注册成功!");
            finish();
        } else {
            T.showShort(this, bean.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent response) {
        if (response != null) {
            ApiResponse apiResponse = response.getApiResponse();
            // Only a successful send starts the timer, so after a failed request the button stays
            // clickable for a retry.
            if (apiResponse.success()) {
                //发送成功
                T.show(context, "验证码已发送", Toast.LENGTH_SHORT);
                mCountDownTimer.start();
            } else {
                //发送失败
                T.show(context, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows whole seconds left; for example,
            // 45300 ms left shows "45秒".
            tvGetSmsCode.setClickable(false);
            tvGetSmsCode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // When the time runs out, the button reads "重新获取" and can be clicked again.
            tvGetSmsCode.setText("重新获取");
            tvGetSmsCode.setClickable(true);
        }
    }
}
