// Stand-in for the AMap location SDK's manager (old v1 API): a plain stand-in so that the project's code runs.
// Locations come from Android's own LocationManager (GPS and network providers; AMap's "lbs" provider is
// served by both). A request first hands over the newest last known location, then listens for updates;
// minTime -1 asks for one location only. Every callback is posted on the main thread. With both
// providers off, or without location permission, the listener gets a location whose error code is not 0.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_NO_PERMISSION = 2;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Request> requests = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    /**
     * 同一监听者再次请求时替换其旧请求
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        removeUpdates(listener);
        Request request = new Request(listener, minTime < 0);
        requests.put(listener, request);
        request.start(Math.max(minTime, 0), minDistance);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            locationManager.removeUpdates(request);
        }
    }

    public void destroy() {
        for (AMapLocationListener listener : new ArrayList<>(requests.keySet())) {
            removeUpdates(listener);
        }
    }

    private class Request implements LocationListener {
        private final AMapLocationListener listener;
        private final boolean once;

        Request(AMapLocationListener listener, boolean once) {
            this.listener = listener;
            this.once = once;
        }

        void start(long minTime, float minDistance) {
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
                    return;
                }
                if (last != null) {
                    post(new AMapLocation(last));
                }
                if (last == null || !once) {
                    for (String p : PROVIDERS) {
                        if (locationManager.isProviderEnabled(p)) {
                            locationManager.requestLocationUpdates(p, minTime, minDistance, this,
                                    Looper.getMainLooper());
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
                    if (requests.get(listener) != Request.this) {
                        return;
                    }
                    if (once) {
                        removeUpdates(listener);
                    }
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
