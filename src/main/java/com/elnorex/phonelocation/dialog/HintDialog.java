/*
 * Shows a centred dialog whose title, content, hint and button labels are passed to the
 * constructor. It routes its three controls, close, cancel and confirm, to onClear, onCancel and
 * onComfirm on an optional listener. A null cancel label hides the cancel button and the spacer
 * beside it, leaving confirm alone. setClickDismiss(false) keeps the dialog open after confirm or
 * cancel, so the listener decides when to close it, while close always dismisses.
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

public class HintDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private HintDialogListener hintDialogListener;
    private TextView tvTitle, tvContent, tvHint, tvConfirm;
    private View buttonSpace;
    private TextView tvCancel;
    /**
     * Read at click time, so changing it after the dialog is shown still applies to the next tap.
     */
    private boolean isClickDismiss = true;

    public HintDialog(Context context, String title, String content, String hint, String comfirm, String cancel) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init(title, content, hint, comfirm, cancel);
    }


    public HintDialog setListener(HintDialogListener hintDialogListener) {
        this.hintDialogListener = hintDialogListener;
        return this;
    }

    public HintDialog setClickDismiss(boolean clickDismiss) {
        isClickDismiss = clickDismiss;
        return this;
    }

    public HintDialog setCancelables(boolean cancelables) {
        this.setCancelable(cancelables);
        return this;
    }


    public interface HintDialogListener {
        void onComfirm(HintDialog dialog);

        void onCancel(HintDialog dialog);

        void onClear(HintDialog dialog);
    }

    /**
     * Holds empty implementations of all three callbacks, so a subclass can override only the ones
     * it needs. As an inner class it can only be created through an existing HintDialog instance,
     * for example dialog.new RealizeListener().
     */
    public class RealizeListener implements HintDialogListener {

        @Override
        public void onComfirm(HintDialog dialog) {

        }

        @Override
        public void onCancel(HintDialog dialog) {

        }

        @Override
        public void onClear(HintDialog dialog) {

        }
    }

    private void init(String title, String content, String hint, String comfirm, String cancel) {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_hint);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // Width is the value from ScreenUtils.getScreenWidth less DensityUtil.dp2px(20), a
            // narrower margin than ExitDialog keeps.
            lp.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(20);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvHint = findViewById(R.id.tvHint);
        tvConfirm = findViewById(R.id.tvConfirm);
        buttonSpace = findViewById(R.id.buttonSpace);
        tvCancel = findViewById(R.id.tvCancel);

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        tvTitle.setText(title);
        tvContent.setText(content);
        tvHint.setText(hint);
        tvConfirm.setText(comfirm);
        // The same null test drives the text and visibility of the cancel button and the
        // visibility of buttonSpace, so a dialog without cancel leaves no gap beside confirm.
        tvCancel.setText(cancel != null ? cancel : "");
        tvCancel.setVisibility(cancel != null ? View.VISIBLE : View.GONE);
        buttonSpace.setVisibility(cancel != null ? View.VISIBLE : View.GONE);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // Close ignores isClickDismiss and reports onClear rather than onCancel, so the
                // listener can tell the close control from the cancel button.
                dismiss();
                onListenerClear();
                break;
            case R.id.tvCancel:
                if (isClickDismiss) {
                    dismiss();
                }
                onListenerCancel();
                break;
            case R.id.tvConfirm:
                if (isClickDismiss) {
                    dismiss();
                }
                onListenerComfirm();
                break;


        }
    }

    private void onListenerComfirm() {
        if (hintDialogListener != null) {
            hintDialogListener.onComfirm(this);
        }
    }

    private void onListenerCancel() {
        if (hintDialogListener != null) {
            hintDialogListener.onCancel(this);
        }
    }

    private void onListenerClear() {
        if (hintDialogListener != null) {
            hintDialogListener.onClear(this);
        }
    }


}
