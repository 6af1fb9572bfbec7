// Stand-in for the AMap 2D map SDK's marker options: a plain stand-in so that the project's code runs.
// The map draws nothing, so only the title is kept (Marker.getTitle()).
package com.amap.api.maps2d.model;

public class MarkerOptions {

    String title;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
