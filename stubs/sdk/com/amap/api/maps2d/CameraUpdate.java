// Stand-in for the AMap 2D map SDK's camera change: a plain stand-in so that the project's code runs.
// It carries a new centre or a new zoom level (the other stays as it is).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
