/* Stand-in for the Baidu map SDK's BitmapDescriptor (the real SDK is not served here). */
package com.baidu.mapapi.map;

/** An icon for markers and the location layer, named by its drawable resource. */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
