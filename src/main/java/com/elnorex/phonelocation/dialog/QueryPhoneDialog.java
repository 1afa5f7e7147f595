/*
 * Shows a centred dialog where the user types a phone number and asks for a query. A tap on the
 * query control reads the phone field and checks it with AppValidationMgr.isInputPhoneSucceed.
 * Only on success does it pass the raw text to the listener. The dialog stays open afterwards, so
 * the caller has to dismiss it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppValidationMgr;

public class QueryPhoneDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private QueryListener queryListener;
    private AppCompatEditText etFriend, etPhone;


    public QueryPhoneDialog setListener(QueryListener queryListener) {
        this.queryListener = queryListener;
        return this;
    }

    public interface QueryListener {
        void onQuery(String phone);
    }


    public QueryPhoneDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }


    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_query_friend);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // Both dimensions wrap content, so the dialog is as wide as the layout asks rather
            // than tied to the screen width.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        etFriend = findViewById(R.id.etFriend);
        etPhone = findViewById(R.id.etPhone);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_query).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;

            case R.id.tv_query:
                String phoneNumber = etPhone.getText().toString();
                if (AppValidationMgr.isInputPhoneSucceed(context, phoneNumber))
                    queryListener.onQuery(phoneNumber);
                break;



        }
    }


}
