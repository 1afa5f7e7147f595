/*
 * Centered dialog that takes a phone number and an optional name and passes both to an AddListener
 * for a friend lookup once the phone number passes validation. The constructor builds the views
 * immediately. setListener has to be called before the add button is tapped, because onClick uses
 * queryListener without a null check. The host can toggle a not-installed hint, and each add
 * attempt hides it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.DensityUtil;

public class AddFriendDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View tvNotInstall;
    private AppCompatEditText etName, etPhone;
    private AddListener queryListener;

    public AddFriendDialog setListener(AddListener queryListener) {
        this.queryListener = queryListener;
        return this;
    }


    public AddFriendDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    public void setNotInstallHintShow(boolean show) {
        if (tvNotInstall != null) this.tvNotInstall.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_add_friend);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // Width is a fixed 320dp whatever the screen size, and height wraps the content.
            lp.width = DensityUtil.dp2px(320);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Hidden before validation, so a hint from an earlier attempt does not stay beside
                // a new result.
                setNotInstallHintShow(false);
                String phone = etPhone.getText().toString();
                if (AppValidationMgr.isInputPhoneSucceed(context, phone)) {
                    // The name is not checked, so an empty string can reach onFriendQuery.
                    queryListener.onFriendQuery(phone, etName.getText().toString());
                }
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface AddListener {
        void onFriendQuery(String phone, String name);
    }
}
