/* Stand-in for the Baidu map SDK's MapView (the real SDK is not served here): a plain FrameLayout, see MapViewBase. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViewBase {
    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The custom (night) style file; nothing is drawn, so it is not read. */
    public static void setCustomMapStylePath(String path) {
    }

    public static void setMapCustomEnable(boolean enable) {
    }
}
