/* Stand-in for the Baidu map SDK's InfoWindow (the real SDK is not served here). */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A live view shown above a point; BaiduMap.showInfoWindow attaches it to the map view. */
public class InfoWindow {
    private final View view;
    private final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public View getView() {
        return view;
    }

    public LatLng getPosition() {
        return position;
    }
}
