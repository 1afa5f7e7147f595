/* Stand-in for the Baidu map SDK's MyLocationConfiguration (the real SDK is not served here). */
package com.baidu.mapapi.map;

/** The style of the my-location layer; the stand-in draws none of it. */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int fillColor, int strokeColor) {
    }
}
