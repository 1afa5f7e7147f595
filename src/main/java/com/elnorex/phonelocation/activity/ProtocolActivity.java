/*
 * Shows the usage agreement from the bundled asset protocol.html in a WebView with JavaScript and
 * DOM storage enabled. The app name and company name are exposed to the page's scripts through a
 * JsInterface bound as DuanZiObject, the same name PriceActivity uses, though this version has no
 * QQ getter.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("使用协议");

        WebView wvContent = findViewById(R.id.webView);
        //获取WebView的设置
        WebSettings settings = wvContent.getSettings();
        // Only the @JavascriptInterface getters below can be called from the page.
        wvContent.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        //设置WebView的页面适应手机屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        //允许缓存数据（如果存在则不需要再下载）
        settings.setDatabaseEnabled(true);
        //缓存客户端的位置
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Unlike PriceActivity, the page is local and no values are passed in the address, so the
        // page gets them only through the interface.
        wvContent.loadUrl("file:///android_asset/protocol.html");
    }

    /**
     * JS的交互
     */
    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String companyName;

        public JsInterface(Context context, String appName, String companyName) {
            this.mContext = context;
            this.appName = appName;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }
    }
}
