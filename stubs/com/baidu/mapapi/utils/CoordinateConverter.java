/* Stand-in for the Baidu map SDK's CoordinateConverter (the real SDK is not served here). */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts a point into the map's coordinate system. The app sets the map to GCJ02 and converts
 * from COMMON (GCJ02), so the point comes back unchanged; the stand-in shifts no datum.
 */
public class CoordinateConverter {
    /** Source coordinate systems: COMMON is GCJ02. */
    public enum CoordType {
        COMMON
    }

    private LatLng point;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
