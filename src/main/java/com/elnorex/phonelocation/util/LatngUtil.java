/*
 * Distance over a spherical Earth from coordinates given in degrees.
 */
package com.elnorex.phonelocation.util;

/**
 * Distance between coordinates.
 */
public class LatngUtil {

    /**
     * WGS-84 equatorial radius in metres, used as the radius of the sphere.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /** Great-circle (haversine) distance in metres. Note the order: longitude first. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double sinLat = Math.sin((radLat2 - radLat1) / 2);
        double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double a = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
        // Example: latitude 0 to 1 on one meridian gives a = sin²(0.5°) and a distance of about
        // 111,319 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
