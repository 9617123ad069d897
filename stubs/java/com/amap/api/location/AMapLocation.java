// Stand-in for the AMap location SDK: a location with its address (from android.location.Geocoder).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * A location and the parts of its address. The address getters never return null ("" when the
 * part is unknown); city codes are not known to Android's Geocoder, so getCityCode and getAdCode
 * are "".
 */
public class AMapLocation extends Location {

    private final AMapLocException exception;
    private String province = "";
    private String city = "";
    private String district = "";
    private String road = "";
    private String poiName = "";
    private String address = "";
    private String country = "";

    /** A found location with its address. */
    AMapLocation(Location location, Address place) {
        super(location);
        exception = new AMapLocException(0, "success");
        province = orEmpty(place.getAdminArea());
        city = orEmpty(place.getLocality());
        district = orEmpty(place.getSubLocality());
        road = orEmpty(place.getThoroughfare());
        poiName = orEmpty(place.getFeatureName());
        address = place.getMaxAddressLineIndex() >= 0 ? orEmpty(place.getAddressLine(0)) : "";
        country = orEmpty(place.getCountryName());
    }

    /** A failed request (errorCode not 0); location may be null. */
    AMapLocation(String provider, Location location, int errorCode, String message) {
        super(location != null ? location : new Location(provider));
        exception = new AMapLocException(errorCode, message);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }
}
