// Stand-in for the AMap location SDK's error: a plain stand-in so that the project's code runs.
// Error code 0 means the location is good.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
