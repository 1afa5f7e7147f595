/*
 * Shows a non-cancellable first-run consent dialog. Its body text welcomes the user by app name,
 * links the user agreement and the privacy policy to their activities, and lists why permissions
 * are needed. Views are built in onCreate, so the layout exists only once the dialog is first
 * shown. Each of the two buttons dismisses and then calls onConsent or onReject on the listener,
 * which has to be set before either is tapped.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.PriceActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.PublicUtil;

public class FirstProtocolDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ProtocolClickListener listener;

    public interface ProtocolClickListener {
        void onConsent();

        void onReject();
    }

    public FirstProtocolDialog(Context context) {
        super(context, R.style.ad_prefix_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_first_protocol);
        // The back key cannot close the dialog, so the user can leave it only through one of the
        // two buttons.
        setCancelable(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 80% of the screen width in pixels, truncated to an int: 1080 px gives 864.
            lp.width = (int) (getScreenWidth(mContext) * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        PublicUtil.setTextViewBold(tvTitle);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String appName = PublicUtil.getAppName();
        sb.append("欢迎您使用").append(appName).append("\n")
                .append("我们非常重视您的隐私和个人信息保护，请您充分阅读并理解《用户协议》和《隐私政策》，我们将按照前述政策为您提供更好的服务，点击同意按钮表示您同意以上协议。\n")
                .append("以下为权限说明：\n")
                .append("1、地图功能需获取定位权限，用于显示您的位置信息；\n")
                .append("2、分享App二维码需要获取文件读取权限，用于分享二维码；\n")
                .append("3、紧急求助需要获取拨打电话权限，用于快捷拨打电话；");
        ClickableSpan protocolClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                final Intent intent = new Intent(mContext, ProtocolActivity.class);
                mContext.startActivity(intent);
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                final Intent intent = new Intent(mContext, PriceActivity.class);
                mContext.startActivity(intent);
            }
        };
        //获取文件中对应文字下标设置点击字体颜色
        int len = appName.length();
        // Offsets count from the start of the built string: five greeting characters, the app
        // name, the newline, then 27 characters before the first 《. So len + 33 is where 《用户协议》
        // begins, and its six characters end at len + 39. The privacy span starts one character
        // later, after 和, at len + 40. Any edit to the text before these titles shifts them, and
        // these numbers must change with it.
        sb.setSpan(protocolClickableSpan, len + 33, len + 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(privacyClickableSpan, len + 40, len + 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(sb);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len + 91,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The blue spans cover exactly the same two ranges as the clickable spans, so the linked
        // titles are the coloured text.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), len + 33, len + 39,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), len + 40, len + 46,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpan ranges respond to taps; without it
        // they are drawn but do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(sb);
        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;//获得屏幕宽度
        int screenHeight = displayMetrics.heightPixels;//获得屏幕高度
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;//获得屏幕宽度
        int screenHeight = displayMetrics.heightPixels;//获得屏幕高度
        return screenHeight;
    }

    /**
     * dp转成px
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback. The listener is called without a null
        // check, so setListener must have been called first.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvPrimary) {
            listener.onConsent();
        } else if (id == R.id.tvSecondary) {
            listener.onReject();
        }
    }

}
