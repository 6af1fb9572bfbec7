// Stand-in for the AMap 2D map SDK's location source: a plain stand-in so that the project's code runs.
// The map calls activate() when its location layer is enabled and deactivate() when it is disabled.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
