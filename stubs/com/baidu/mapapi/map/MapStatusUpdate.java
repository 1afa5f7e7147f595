/* Stand-in for the Baidu map SDK's MapStatusUpdate (the real SDK is not served here). */
package com.baidu.mapapi.map;

/** A camera move, made by MapStatusUpdateFactory and applied by BaiduMap.animateMapStatus. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
