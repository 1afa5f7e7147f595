package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;

/**
 * Facts about this app (manifest meta-data, label, version), read through MyApplication.appContext.
 */
public class PublicUtil {

    /**
     * The manifest {@code <meta-data>} value for the key, as text, or null when absent.
     * The value is read as an object: an all-digit value (a QQ number, "360") is stored as an Integer.
     */
    public static String metadata(String key) {
        Context context = MyApplication.appContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The application label. */
    public static String getAppName() {
        Context context = MyApplication.appContext;
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName() {
        return getAppInfo().versionName;
    }

    /** This app's own PackageInfo (always installed, so never missing). */
    public static PackageInfo getAppInfo() {
        Context context = MyApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the text bold. Accepts null: MainActivity calls this before it binds its views. */
    public static void setTextViewBold(TextView textView) {
        if (textView != null) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }
}
