/* Stand-in for the Baidu map SDK's LocationShareURLOption (the real SDK is not served here). */
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

/** What a location share link shows: the point, a title and a description. */
public class LocationShareURLOption {
    LatLng location;
    String name;
    String snippet;

    public LocationShareURLOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public LocationShareURLOption name(String name) {
        this.name = name;
        return this;
    }

    public LocationShareURLOption snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
