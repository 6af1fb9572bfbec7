// Stand-in for the AMap 2D map SDK's camera position: a plain stand-in so that the project's code runs.
// target is null until the camera has been moved to a place.
package com.amap.api.maps2d.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
