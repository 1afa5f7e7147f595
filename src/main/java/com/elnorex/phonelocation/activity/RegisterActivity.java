/*
 * Runs the sign-up screen. It checks the phone number and the two password fields locally, then
 * hands the username and password to RegisterInterface.loadRegister. The server reply comes back
 * on the main thread as a RegisterResponseBean event, which either closes the screen or shows the
 * reply message. The agreement checkbox text carries two tappable links that open ProtocolActivity
 * and PriceActivity. The activity registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    /**
     * These are filled from the trimmed inputs on each register() call, and loadRegister reads
     * them afterwards.
     */
    private String username, password, confirmPwd;
    private EditText username_edt, confirm_edt, password_edt;
    private TextView tvRegisterTitle;
    private CheckBox checkbox;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        tvRegisterTitle = findViewById(R.id.tvRegisterTitle);
        checkbox = findViewById(R.id.checkbox);
        // Both clickable views are routed to the onClick method below.
        findViewById(R.id.tvNowLogin).setOnClickListener(this);
        // Draws the title in synthetic bold.
        tvRegisterTitle.getPaint().setFakeBoldText(true);
        findViewById(R.id.ivRegister).setOnClickListener(this);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("同意《用户协议》和《隐私政策》");
        //可点击的文字
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ProtocolActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PriceActivity.class);
                startActivity(intent);
            }
        };
        // In the 15-character text, indices 2 to 8 cover the first bracketed title 《用户协议》, and 9
        // to the end cover 《隐私政策》. This leaves the leading 同意 and the 和 between the titles plain.
        spannableString.setSpan(clickableSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 9, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkbox.setText(spannableString);
        //改变文字颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1975FE"));
        // Colours the same two ranges that carry the links.
        spannableString.setSpan(colorSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#1975FE"));
        spannableString.setSpan(colorSpan2, 9, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets taps on the ClickableSpans reach their onClick; without it, the
        // links would not respond.
        checkbox.setMovementMethod(LinkMovementMethod.getInstance());
        checkbox.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.ivRegister:
                register();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: network
     * first, then empty fields, then each password's length within 6 to 16 characters, phone
     * format, special characters, equality and finally the agreement checkbox. For example, a
     * 5-character password stops at the too-short message even when the phone number is also
     * invalid, because length is checked before phone format.
     */
    private void register() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请连接网络");
            return;
        }

        // Every field is trimmed before any check, so leading or trailing spaces neither count
        // toward the 6 to 16 length range nor make a field non-empty.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_not_null));
        } else if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
        } else if (password.length() > 16) {
            T.showShort(this, getString(R.string.password_length_not_long_sixteen));
        } else if (confirmPwd.length() < 6) {
            T.showShort(this, getString(R.string.confirm_password_length_not_short_six));
        } else if (confirmPwd.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
        } else if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
        } else if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
        } else if (!confirmPwd.equals(password)) {
            T.showShort(this, getString(R.string.password_compare_fail));
        } else if (!checkbox.isChecked()) { //注册协议勾选
            T.showShort(this, "请勾选同意《用户协议》与《隐私政策》");
        } else {
            loadRegister();
        }
    }

    /**
     * Uses the fields stored by register(); the reply arrives later as a RegisterResponseBean
     * event.
     */
    private void loadRegister() {
        RegisterInterface.loadRegister(username, password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A result code equal to the string "0" counts as success and finishes the screen. Any other
     * code shows the server's message and keeps the form open.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }
}
