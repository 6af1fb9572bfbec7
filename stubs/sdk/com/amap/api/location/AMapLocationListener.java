// Stand-in for the AMap location SDK's listener: a plain stand-in so that the project's code runs.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
