// Stand-in for the AMap 2D map SDK's marker: a plain stand-in so that the project's code runs.
// A marker is kept by its AMap (AMap.getMarkers()); its info window is shown by the AMap.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class Marker {

    private final AMap map;
    private final String title;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        title = options.title;
    }

    public String getTitle() {
        return title;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}
