// Stand-in for the AMap location SDK: the listener of location results.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Gets each result of LocationManagerProxy.requestLocationData on the main thread, and the
 * provider events of the Android provider it hands on to.
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
