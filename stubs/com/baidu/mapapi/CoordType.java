/* Stand-in for the Baidu map SDK's CoordType (the real SDK is not served here). */
package com.baidu.mapapi;

/** Coordinate system of the points handed to and from the map. */
public enum CoordType {
    GCJ02
}
