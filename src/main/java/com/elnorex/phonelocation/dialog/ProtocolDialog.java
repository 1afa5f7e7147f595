/*
 * Shows a tall centred dialog that renders one of three bundled HTML documents in a WebView,
 * chosen by type. It can also require the user to tick a checkbox before the OK button is enabled.
 * When isCheck is false, the OK and cancel buttons and the checkbox row are hidden, so it only
 * displays the document; the one-argument constructor takes that path with type 0. OK and cancel
 * call the listener, if one is set, and then dismiss.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private boolean isCheckBoxShow = false;
    private Context context;
    /**
     * This is the nested ProtocolDialog.OnClickListener declared below, not a View or
     * DialogInterface listener; inside this class the short name resolves to the nested interface.
     */
    private OnClickListener listener;
    private AppCompatCheckBox checkBox;
    private int type;


    public ProtocolDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public ProtocolDialog(@NonNull Context context, boolean isCheck, int type) {
        super(context, R.style.myDialogTheme);
        isCheckBoxShow = isCheck;
        this.context = context;
        this.type = type;
        init();
    }

    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;

        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_protocol);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // A fixed width of 280 dp and a MATCH_PARENT height make the dialog fill the screen
            // vertically, whatever the document length.
            lp.width = DensityUtil.dp2px(280);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        final Button btnCancel = findViewById(R.id.btnCancel);
        final Button btnOk = findViewById(R.id.bt_ok);

        TextView toolbartitle = findViewById(R.id.toolbar_title);
        TextView tvProtocol = findViewById(R.id.tvProtocol);


        findViewById(R.id.ivReturn).setVisibility(View.GONE);
        toolbartitle.setText(PublicUtil.getAppName());
        btnOk.setOnClickListener(this);
        btnOk.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.llProtocolCheck).setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);


        checkBox = findViewById(R.id.cbProtocol);

        // Ticking or unticking the box enables or disables OK at once; its state before the first
        // change comes from the layout.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnOk.setEnabled(isChecked);
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Scripts in the loaded page reach this JsInterface object under the name DuanZiObject.
        // The object is built with the app name and the COMPANY_NAME metadata value.
        webView.addJavascriptInterface(new ProtocolActivity.JsInterface(context, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");

        //设置WebView属性，能够执行Javascript脚本
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        //加载assets目录下的html文件
        if (type == 0) {
            tvProtocol.setText("《用户使用协议》已阅读");
            webView.loadUrl("file:///android_asset/protocol.html");
        } else if (type == 1) {
            tvProtocol.setText("《隐私政策》已阅读");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type == 2) {
            tvProtocol.setText("《用户协议和隐私政策》已阅读");
            webView.loadUrl("file:///android_asset/user_agreement_and_privacy_policy.html");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // The listener runs before dismiss here, the reverse of ExitDialog and HintDialog,
                // so it still sees the dialog showing.
                if (listener != null)
                    listener.onCancel();
                this.dismiss();
                break;

            case R.id.bt_ok:
                if (listener != null)
                    listener.onOk();
                this.dismiss();
                break;
            default:
                break;
        }
    }


    public interface OnClickListener {

        void onOk();

        void onCancel();

    }


}
