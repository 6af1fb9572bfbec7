// Stand-in for the AMap 2D map SDK's UI settings: a plain stand-in so that the project's code runs.
// The map draws no controls, so the settings are only kept.
package com.amap.api.maps2d;

public class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
