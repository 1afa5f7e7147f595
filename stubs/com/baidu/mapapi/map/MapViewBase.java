/* Stand-in for the Baidu map SDK's map views (the real SDK is not served here): shared part of MapView and TextureMapView. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view that renders no tiles; it holds the BaiduMap controller and hosts the shown InfoWindow as its child. */
abstract class MapViewBase extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    MapViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in has no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** A destroyed map never reports itself loaded. */
    public void onDestroy() {
        map.destroy();
    }

    /** No map state to save. */
    public void onSaveInstanceState(Bundle outState) {
    }
}
