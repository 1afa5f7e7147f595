/*
 * Dialog that takes a password, asks for confirmation in a second dialog, and then calls
 * LoginInterface.layoutAccount with it. It also listens on the EventBus for DeleteUserEvent. A
 * failure shows the event's message, while a success notifies the LoginListener and closes the
 * dialog. Registration happens in init during construction and is undone when the window detaches.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.bean.eventbus.DeleteUserEvent;
import com.elnorex.phonelocation.util.ScreenUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class DialogEdittext extends Dialog implements View.OnClickListener {
    private Context context;
    private AppCompatEditText etName;
    private LoginListener loginListener;

    public DialogEdittext setLoginListener(LoginListener listener) {
        this.loginListener = listener;
        return this;
    }

    public DialogEdittext(@NonNull Context context) {
        super(context, R.style.ad_prefix_dialog);
        this.context = context;
        init();
    }

    protected void init() {
        // The isRegistered guard stops a repeated init call from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_edittext);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            lp = window.getAttributes();
        }
        if (lp != null) {
            // Width is 90% of the screen, truncated to an int, so a 1080px screen gives 972px.
            // Height is left as the window already has it.
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
            window.setAttributes(lp);
        }
        etName = findViewById(R.id.etName);

        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }


    /**
     * Delivered on the main thread, so the toasts and dismiss can touch the UI directly. A null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void layoutEvent(DeleteUserEvent event) {
        if (event != null) {
            if (!event.isSuccess()) {
                // Concatenating an empty string turns a null message into the text "null" instead
                // of failing.
                Toast.makeText(context, event.getMsg() + "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
                if (loginListener != null) {
                    // The listener is optional here, and a success with no listener still closes
                    // the dialog.
                    loginListener.onLoginSuccess();
                }
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                // Trimmed, so a password made only of spaces counts as empty in onLayout.
                String password = etName.getText().toString().trim();
                onLayout(password);
                break;
            case R.id.close:
            case R.id.tvSecondary:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void onLayout(final String password) {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing is sent until the user confirms in the second dialog. The first button's
        // oneClick is the only path to layoutAccount.
        new DialogTextViewBuilder.Builder(context, "提示", "是否确定注销该账号？\n注销后将会清除该账号所有数据！", "是")
                .twoButton("否").listener(new DialogTextViewBuilder.ListenerRealize() {
            @Override
            public void oneClick() {
                LoginInterface.layoutAccount(password);
            }
        }).build(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering when the window detaches stops events from reaching a dialog that is no
        // longer shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public interface LoginListener {
        void onLoginSuccess();
    }
}
