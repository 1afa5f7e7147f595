/* Stand-in for the Baidu map SDK's SDKInitializer (the real SDK is not served here): there is no map engine to start. */
package com.baidu.mapapi;

import android.content.Context;

/** Global set-up of the map SDK; the stand-in has no engine, collects nothing and shifts no coordinates, so each call is a no-op. */
public class SDKInitializer {
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
