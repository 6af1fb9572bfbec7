// Stand-in for the AMap 2D map SDK's UI settings: a plain stand-in so that the project's code runs.
// The map draws no controls, so the settings have no effect.
package com.amap.api.maps2d;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
