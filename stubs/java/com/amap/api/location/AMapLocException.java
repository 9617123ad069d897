// Stand-in for the AMap location SDK: the outcome of a location request (error code 0 = success).
package com.amap.api.location;

/**
 * Carried by every AMapLocation: error code 0 when the location and its address were found.
 */
public class AMapLocException extends Exception {

    private final int errorCode;

    AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
