// Stand-in for the AMap location SDK: finds the device's location through Android's LocationManager
// and its address (province, city, ...) through android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location requests handed on to LocationManager. The provider "lbs" (network location) uses the
 * network provider, or GPS when setGpsEnable(true) was called and GPS is on, falling back to the
 * other one when the first is off; "gps" uses GPS only. Each location found is looked up with
 * the Geocoder on a background thread, then given to the listener on the main thread as an
 * AMapLocation: error code 0 with the address, 1 when no provider is on (or location access is
 * not allowed), 2 when the Geocoder gives no address. There is one proxy per application
 * context; it keeps one Geocoder, which answers in Chinese.
 */
public class LocationManagerProxy {

    private static final String LBS = "lbs";
    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_NO_ADDRESS = 2;

    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context, Locale.SIMPLIFIED_CHINESE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LocationManagerProxy(app);
        }
        return instance;
    }

    /** Whether "lbs" requests prefer GPS to the network provider (default false). */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** For "lbs": whether a provider it can use is on; other names are asked of LocationManager. */
    public boolean isProviderEnabled(String provider) {
        if (LBS.equals(provider)) {
            return androidProvider(provider) != null;
        }
        return locationManager.isProviderEnabled(provider);
    }

    /**
     * Finds the location with the provider (see the class comment). The last known location, when
     * there is one, is given at once; then each new location at least minDistance metres and
     * minTime ms apart. A negative minTime means once: the last known location, or else the first
     * new one.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        final String source = androidProvider(provider);
        if (source == null) {
            deliver(listener, new AMapLocation(provider, null, ERROR_NO_PROVIDER, "no location provider is on"));
            return;
        }
        final boolean once = minTime < 0;
        try {
            Location last = locationManager.getLastKnownLocation(source);
            if (last != null) {
                resolve(last, listener);
                if (once) {
                    return;
                }
            }
            locationManager.requestLocationUpdates(source, once ? 0 : minTime, minDistance, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (once) {
                        locationManager.removeUpdates(this);
                    }
                    resolve(location, listener);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onProviderEnabled(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onProviderDisabled(provider);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliver(listener, new AMapLocation(provider, null, ERROR_NO_PROVIDER, "location access is not allowed"));
        }
    }

    private String androidProvider(String provider) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            return gps ? LocationManager.GPS_PROVIDER : null;
        }
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps && (gpsEnable || !network)) {
            return LocationManager.GPS_PROVIDER;
        }
        return network ? LocationManager.NETWORK_PROVIDER : null;
    }

    /** Looks the address of location up on a background thread, then delivers the result. */
    private void resolve(final Location location, final AMapLocationListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(listener, withAddress(location));
            }
        }, "amap-geocode").start();
    }

    private AMapLocation withAddress(Location location) {
        String provider = location.getProvider();
        if (!Geocoder.isPresent()) {
            return new AMapLocation(provider, location, ERROR_NO_ADDRESS, "no geocoder on this device");
        }
        try {
            List<Address> places = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (places == null || places.isEmpty()) {
                return new AMapLocation(provider, location, ERROR_NO_ADDRESS, "no address for this location");
            }
            return new AMapLocation(location, places.get(0));
        } catch (IOException e) {
            return new AMapLocation(provider, location, ERROR_NO_ADDRESS, "address lookup failed: " + e.getMessage());
        }
    }

    private static void deliver(final AMapLocationListener listener, final AMapLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }
}
