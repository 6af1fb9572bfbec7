// Stand-in for the AMap 2D map SDK's icon factory: a plain stand-in so that the project's code runs.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
