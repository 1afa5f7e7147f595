/*
 * Shows a centred confirmation dialog with a close control and a confirm button, and reports only
 * the confirm tap to a caller-supplied listener. The constructor inflates and sizes the window at
 * once, so the views exist before show() is called. setListener and setCancelables return the
 * dialog, so they can be chained after construction. Both controls dismiss first, and only confirm
 * then calls the listener.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.ScreenUtils;

public class ExitDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ExitDialogListener exitDialogListener;
    private TextView tvConfirm;


    public ExitDialog setListener(ExitDialogListener exitDialogListener) {
        this.exitDialogListener = exitDialogListener;
        return this;
    }

    /**
     * Controls cancelling with the back key only; tapping outside stays disabled because init
     * turns it off.
     */
    public ExitDialog setCancelables(boolean cancelables) {
        this.setCancelable(cancelables);
        return this;
    }


    public interface ExitDialogListener {
        void onComfirm(ExitDialog dialog);


    }

    public ExitDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }


    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_exit);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // Width is the value from ScreenUtils.getScreenWidth less DensityUtil.dp2px(50), so a
            // margin is kept across the screen. lp is non-null only when window was non-null, so
            // window can be used here.
            lp.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(50);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }


        tvConfirm = findViewById(R.id.tvConfirm);


        tvConfirm.setOnClickListener(this);

        findViewById(R.id.close).setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tvConfirm:
                // The listener runs after the dialog is already closed. With no listener set,
                // confirm just closes the dialog.
                dismiss();
                onListenerComfirm();
                break;


        }
    }

    private void onListenerComfirm() {
        if (exitDialogListener != null) {
            exitDialogListener.onComfirm(this);
        }
    }


}
