/* Stand-in for the Baidu map SDK's OverlayOptions (the real SDK is not served here). */
package com.baidu.mapapi.map;

/** The description of an overlay; BaiduMap.addOverlay turns it into the Overlay it describes. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
