/* Stand-in for the Baidu map SDK's BitmapDescriptor (the real SDK is not served here). */
package com.baidu.mapapi.map;

/** An icon for markers and the location layer; the stand-in draws none. */
public class BitmapDescriptor {
}
