// Stand-in for the AMap 2D map SDK's coordinate: a plain stand-in so that the project's code runs.
package com.amap.api.maps2d.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
