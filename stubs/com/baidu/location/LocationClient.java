/* Stand-in for the Baidu location SDK's LocationClient (the real SDK is not served here): reports the device's position from Android's LocationManager. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hands its listeners a BDLocation on the main thread after start() and then every scan span until
 * stop(). The position is the last one known to LocationManager (GPS, then network, then passive).
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /** The stand-in collects nothing, so consent changes nothing. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** May be called from any thread; a client already started keeps its schedule. */
    public void start() {
        handler.post(() -> {
            if (!started) {
                started = true;
                locate.run();
            }
        });
    }

    /** Called on the main thread; no further fixes are delivered. */
    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation currentLocation() {
        Location fix = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER};
            for (int i = 0; fix == null && manager != null && i < providers.length; i++) {
                fix = manager.getLastKnownLocation(providers[i]);
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix, as with the real SDK.
        }
        if (fix == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0, null, null, null);
        }
        double lat = fix.getLatitude();
        double lng = fix.getLongitude();
        String address = null;
        String province = null;
        String city = null;
        if (option.isNeedAddress) {
            Bundle extras = fix.getExtras();
            if (extras != null) {
                address = extras.getString("address");
                province = extras.getString("province");
                city = extras.getString("city");
            }
            if ((address == null || province == null || city == null) && Geocoder.isPresent()) {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(lat, lng, 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        address = address != null ? address : a.getAddressLine(0);
                        province = province != null ? province : a.getAdminArea();
                        city = city != null ? city : a.getLocality();
                    }
                } catch (Exception e) {
                    // No geocoder service or network: the coordinate text below stands in.
                }
            }
            // Province and city are never null in an address-bearing fix ("" when unknown).
            address = address != null ? address : String.format(Locale.US, "%.6f,%.6f", lat, lng);
            province = province != null ? province : "";
            city = city != null ? city : "";
        }
        return new BDLocation(lat, lng, fix.hasAccuracy() ? fix.getAccuracy() : 0, address, province, city);
    }
}
