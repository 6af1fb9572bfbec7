// Stand-in for the AMap location SDK's manager (old v1 API): a plain stand-in so that the project's code runs.
// Locations come from Android's own LocationManager (GPS and network providers; AMap's "lbs" provider is
// served by both). A request hands over one location (callers ask with minTime -1): the newest last known
// one, or else the first update. A new request replaces the earlier one. The callback is posted on the
// main thread. With both providers off, or without location permission, the listener gets a location
// whose error code is not 0.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_NO_PERMISSION = 2;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Request request;

    private LocationManagerProxy(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        destroy();
        request = new Request(listener);
        request.start(minDistance);
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (request != null && request.listener == listener) {
            destroy();
        }
    }

    public void destroy() {
        if (request != null) {
            locationManager.removeUpdates(request);
            request = null;
        }
    }

    private class Request implements LocationListener {
        private final AMapLocationListener listener;

        Request(AMapLocationListener listener) {
            this.listener = listener;
        }

        void start(float minDistance) {
            try {
                Location last = null;
                boolean enabled = false;
                for (String p : PROVIDERS) {
                    if (!locationManager.isProviderEnabled(p)) {
                        continue;
                    }
                    enabled = true;
                    Location l = locationManager.getLastKnownLocation(p);
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                }
                if (!enabled) {
                    post(new AMapLocation("lbs", ERROR_NO_PROVIDER, "location providers disabled"));
                } else if (last != null) {
                    post(new AMapLocation(last));
                } else {
                    for (String p : PROVIDERS) {
                        if (locationManager.isProviderEnabled(p)) {
                            locationManager.requestLocationUpdates(p, 0, minDistance, this, Looper.getMainLooper());
                        }
                    }
                }
            } catch (SecurityException e) {
                post(new AMapLocation("lbs", ERROR_NO_PERMISSION, "no location permission"));
            }
        }

        private void post(final AMapLocation location) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request != Request.this) {
                        return;
                    }
                    destroy();
                    if (location.getAMapException().getErrorCode() == 0) {
                        location.fillAddress(context);
                    }
                    listener.onLocationChanged(location);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            post(new AMapLocation(location));
        }
    }
}
