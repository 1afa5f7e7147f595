/*
 * Keeps the own location's latitude, longitude and address across restarts in the private
 * "location_cache" SharedPreferences. Each setter commits on its own with an asynchronous apply,
 * so setting latitude and longitude takes two separate writes.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last known own location, kept across restarts. A latitude/longitude of 0 means none is cached.
 */
public class CacheInteracter {

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ADDRESS = "address";

    private final SharedPreferences preferences;

    public CacheInteracter(Context context) {
        preferences = context.getSharedPreferences("location_cache", Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        // SharedPreferences has no double type, so the value is kept as its raw long bits; an
        // absent key reads as 0L, which decodes to 0.0.
        return Double.longBitsToDouble(preferences.getLong(LATITUDE, 0L));
    }

    public void setLatitude(double latitude) {
        preferences.edit().putLong(LATITUDE, Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(preferences.getLong(LONGITUDE, 0L));
    }

    public void setLongitude(double longitude) {
        preferences.edit().putLong(LONGITUDE, Double.doubleToLongBits(longitude)).apply();
    }

    public String getAddress() {
        // Returns "" when no address has been stored.
        return preferences.getString(ADDRESS, "");
    }

    public void setAddress(String address) {
        preferences.edit().putString(ADDRESS, address).apply();
    }
}
