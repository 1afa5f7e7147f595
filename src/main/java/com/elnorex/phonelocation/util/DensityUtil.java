package com.elnorex.phonelocation.util;

import android.content.res.Resources;

/**
 * dp conversion without a Context, using the system display metrics.
 */
public class DensityUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
