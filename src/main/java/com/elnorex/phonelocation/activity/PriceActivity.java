/*
 * Shows a web page titled as the privacy agreement. The page is loaded from a remote address with
 * the app name, company name and support QQ appended as query parameters. The same three values
 * are also handed to the page's scripts through a JsInterface bound under the name DuanZiObject.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class PriceActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("隐私协议");

        WebView wvContent = findViewById(R.id.webView);
        //获取WebView的设置
        WebSettings settings = wvContent.getSettings();
        // The page's scripts reach these values as DuanZiObject, and only methods marked
        // @JavascriptInterface can be called from the page.
        wvContent.addJavascriptInterface(new PriceActivity.JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")), "DuanZiObject");
        //设置WebView的页面适应手机屏幕
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        //允许缓存数据（如果存在则不需要再下载）
        settings.setDatabaseEnabled(true);
        //缓存客户端的位置
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The three values come from PublicUtil, with COMPANY_NAME and KEFU_QQ read as metadata
        // keys.
        wvContent.loadUrl("https://privacy.example/phonelocation.html?n="+PublicUtil.getAppName()+"&gs="+PublicUtil.metadata("COMPANY_NAME")+"&qq="+PublicUtil.metadata("KEFU_QQ"));
    }

    /**
     * JS的交互
     */
    public static class JsInterface {
        /**
         * Holds fixed strings given at construction, and each getter returns one of them to the
         * page as it is.
         */
        private Context mContext;
        private String appName;
        private String companyName;
        private String qq;

        public JsInterface(Context context, String appName, String companyName, String qq) {
            this.mContext = context;
            this.appName = appName;
            this.companyName = companyName;
            this.qq = qq;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return qq;
        }
    }
}
