/*
 * Shows a QR code for the app's download address and shares it. The address comes from the login
 * config, the bitmap is built on a worker thread, and mHandler hands control back to the main
 * thread to display it. The share button sends the image once it exists and the plain address text
 * until then.
 */
package com.elnorex.phonelocation.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ZxingUtils;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity {

    private TextView tvShare;
    private ImageView ivQrCode;
    private Bitmap QRCodeBitmap;
    private String fileName = "AppShareQRCode.png";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邀请分享");
        initData();
    }

    private void initData() {
        url = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // A null or blank config value falls back to the app name, so the QR code always encodes
        // some text.
        if (url == null || url.trim().equals("")) {
            url = PublicUtil.getAppName();
        }
        showProgress();
          /* 必须通过子线程生成二维码 耗时操作 */
        new Thread(() -> {
            // 400x400 pixels, UTF-8, error correction level "H", black on white; the bitmap field
            // is only read on the main thread after message 0 arrives.
            QRCodeBitmap = ZxingUtils.createQRCodeBitmap(url, 400, 400, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
            mHandler.sendEmptyMessage(0);
        }).start();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideProgress();
                    // A null result leaves the image empty, and the share button then shares the
                    // URL text instead.
                    if (QRCodeBitmap != null) {
                        ivQrCode.setImageBitmap(QRCodeBitmap);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        tvShare = findViewById(R.id.tvShare);
        ivQrCode = findViewById(R.id.ivQrCode);
        tvShare.setOnClickListener(v -> {
            if (QRCodeBitmap != null) {
                AppPhoneMgr.shareImg(context, "分享应用", QRCodeBitmap);
            } else {
                AppPhoneMgr.shareText(context, "分享应用", url);
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_share;
    }
}
