/* Stand-in for the Baidu panorama SDK's BMapManager (the real SDK is not served here): there is no key to check. */
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
    public BMapManager(Context context) {
    }

    /** Every user is allowed. */
    public static boolean isIllegalPanoSDKUser() {
        return false;
    }

    /** Grants permission: posts state 0 to the listener on the main thread. */
    public boolean init(MKGeneralListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetPermissionState(0));
        return true;
    }
}
