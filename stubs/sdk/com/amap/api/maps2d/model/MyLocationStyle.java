// Stand-in for the AMap 2D map SDK's my-location style: a plain stand-in so that the project's code runs.
// The map draws nothing, so the style has no effect.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
