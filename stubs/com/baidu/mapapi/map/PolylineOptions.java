/* Stand-in for the Baidu map SDK's PolylineOptions (the real SDK is not served here). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;

    /** Nothing is drawn, so the stroke width is not kept. */
    public PolylineOptions width(int width) {
        return this;
    }

    /** Nothing is drawn, so the colour is not kept. */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(points);
    }
}
