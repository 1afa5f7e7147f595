/*
 * Signs the user in with a phone number and password. initView registers with EventBus, fills the
 * fields from cached credentials and, if both are present, logs in at once. onLogin checks the
 * network and the input rules, then login shows progress and calls LoginInterface.Login. The
 * outcome comes back as a LoginResponseBean event on the main thread: result code "0" opens the
 * main screen and closes this one, and any other result shows the server's message.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * des：登录页面
 */

public class LoginActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    private TextView register;
    private TextView tvLoginTitle;

    @Override
    protected void initView() {
        // Registration comes before initData because auto-login can start a request whose response
        // event must find this subscriber.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    private String username;
    private String password;

    private void initData() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        username_edt.setText(username);
        password_edt.setText(password);
        // Auto-login needs both cached values, and onLogin re-reads the fields, so cached
        // credentials pass the same checks as typed ones.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            onLogin();
        }
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        register = findViewById(R.id.tvNowLogin);

        tvLoginTitle = findViewById(R.id.tvLoginTitle);
        tvLoginTitle.getPaint().setFakeBoldText(true);

        findViewById(R.id.ivLogin).setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLogin://点击登陆
                onLogin();
                break;
            case R.id.tvNowLogin:
                // This stored flag, false by default, picks which registration screen opens.
                boolean needSms = (boolean) SharePreferenceUtils.get("need_sms_verification_code", false);
                if (needSms) {
                    startActivity(new Intent(this, RegisterSmsActivity.class));
                } else {
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
        }
    }

    private void onLogin() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请连接网络");
            return;
        }
        // Values are trimmed, so leading and trailing spaces do not count toward the length
        // limits.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }
        // Checks run in order and only the first failing rule is shown: the username must be at
        // least 6 characters and a phone number, and the password must be 6 to 16 characters with
        // no special characters, so a 17-character password stops at the length check.
        if (username.length() < 6) {
            T.showShort(this, getString(R.string.username_length_not_short_six));
            return;
        }
        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            T.showShort(this, getString(R.string.password_length_not_long_sixteen));
            return;
        }
        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        login();

    }

    private void login() {
        showProgress();
        LoginInterface.Login(username, password);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean loginResponseBean) {
        // Success needs a present head whose result code is exactly the string "0".
        if (loginResponseBean.getHead() != null && "0".equals(loginResponseBean.getHead().getResultCode())) {
            hideKeyboard();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else if (loginResponseBean.getHead() != null) {
            T.showShort(LoginActivity.this, loginResponseBean.getHead().getResultMsg());
            // Only this exact server message clears the password field; other failures keep it.
            if (loginResponseBean.getHead() != null && "用户名或密码错误".equals(loginResponseBean.getHead().getResultMsg())) {
                password_edt.setText(null);
            }
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in initView, so the bus holds no reference to
        // this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
