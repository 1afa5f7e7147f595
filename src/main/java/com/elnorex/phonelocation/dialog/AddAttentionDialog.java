/*
 * Bottom-anchored dialog that collects a phone number and a remark name and passes them to an
 * AddListener, or asks that listener to share. The constructor inflates the layout and wires the
 * clicks at once, so the views exist as soon as the object does. setListener has to be called
 * before the add or send buttons are tapped, because onClick calls addListener without a null
 * check. The host can show a not-installed hint, and each add attempt hides it again.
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
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;

public class AddAttentionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View tvNotInstall;
    private AppCompatEditText etName, etPhone;
    private AddListener addListener;
    private View tvSend;

    public AddAttentionDialog setListener(AddListener addListener) {
        this.addListener = addListener;
        return this;
    }


    public AddAttentionDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hint keeps its space and the dialog height does not
     * jump when it is toggled.
     */
    public void setNotInstallHintShow(boolean show) {
        if (tvNotInstall != null) this.tvNotInstall.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_add_attention);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // Width is the full screen width minus 20dp. For example, if dp2px(20) yields 60, a
            // 1080px screen gives a 1020px dialog. Height follows the content.
            lp.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(20);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        tvSend = findViewById(R.id.tvSend);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // The hint is cleared on every add attempt, before validation, so only the host
                // can show it again.
                setNotInstallHintShow(false);
                String phone = etPhone.getText().toString();
                String name = etName.getText().toString();
                if (AppValidationMgr.isInputPhoneSucceed(context, phone)) {
                    // The remark must contain a non-whitespace character, but the listener
                    // receives the untrimmed text.
                    if (name.trim().equals("")) {
                        T.showShort(context, "请输入备注");
                    } else {
                        addListener.onAddAttention(phone, etName.getText().toString());
                    }
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.tvSend:
                addListener.onShare();
                break;
            default:
                break;
        }
    }

    public interface AddListener {
        void onAddAttention(String phone, String name);

        void onShare();
    }
}
