/* Stand-in for the Baidu map SDK's Overlay (the real SDK is not served here). */
package com.baidu.mapapi.map;

/** Something drawn on the map: a Marker or a Polyline. */
public abstract class Overlay {
    private int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
