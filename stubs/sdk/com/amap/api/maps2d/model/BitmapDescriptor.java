// Stand-in for the AMap 2D map SDK's icon: a plain stand-in so that the project's code runs.
// The map draws nothing, so an icon carries nothing.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
