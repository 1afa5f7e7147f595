/* Stand-in for the Umeng analytics SDK's UMConfigure (the real SDK is not served here): accepts
 * the init call and records nothing beyond it. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
