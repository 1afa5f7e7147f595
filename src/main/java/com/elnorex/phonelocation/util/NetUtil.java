/*
 * Answers connectivity questions from Android's system services. activeNetwork fetches
 * ConnectivityManager's current network, which both isNetWorkAvailable and GetNetworkType read, so
 * a missing service and no active network look the same to them. The Wi-Fi SSID comes separately
 * from WifiManager, reached through the application context.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network state helpers.
 */
public class NetUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting or is suspended counts as unavailable.
        return info != null && info.isConnected();
    }

    /** SSID of the connected Wi-Fi (may be wrapped in double quotes), "" when unknown. */
    public static String getConnectWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Either a null connection info or a null SSID yields "", so callers need no null check.
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /** Name of the active network type: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "UNKNOWN". */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checked first, so a Wi-Fi network that is not connected reports UNKNOWN, not WIFI.
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any other transport, such as Ethernet or Bluetooth, also reports UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Mobile subtypes map to a generation; for example NETWORK_TYPE_HSPAP returns "3G", while
        // an unlisted subtype such as NETWORK_TYPE_UNKNOWN falls to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }
}
