/* Stand-in for the Baidu map SDK's Overlay (the real SDK is not served here). */
package com.baidu.mapapi.map;

/** Something drawn on the map: a Marker or a Polyline. */
public abstract class Overlay {
    /** Drawing order: nothing is drawn in the stand-in. */
    public void setZIndex(int zIndex) {
    }
}
